/*
 * Combines values as (i + i2) * i3; for example (3, 4, 31) gives 217.
 */
package pellevan.saykit.core;

public abstract class HashUtils {
    public static int combineHash(int i, int i2, int i3) {
        return (Integer.hashCode(i) + i2) * i3;
    }
}
