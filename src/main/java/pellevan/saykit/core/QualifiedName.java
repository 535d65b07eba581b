/*
 * Prefixes a name with its qualifier and a dot, so ("b", "a") gives "a.b"; a null or empty
 * qualifier returns the name unchanged.
 */
package pellevan.saykit.core;

public abstract class QualifiedName {
    public static final String joinQualified(String str, String str2) {
        if (str2 == null || str2.length() == 0) {
            return str;
        }
        return str2 + '.' + str;
    }
}
