/*
 * Appends a bracketed detail to text, so ("Saved", "id=4") gives "Saved [id=4]"; a null detail
 * returns the text unchanged.
 */
package pellevan.saykit.core;

public abstract class TextFormatter {
    public static final String withDetail(String text, String detail) {
        if (detail == null) {
            return text;
        }
        return text + " [" + detail + "]";
    }
}
