/*
 * Mixes a string's hashCode with a seed and a multiplier in int arithmetic, so overflow wraps; for
 * "a" (97), seed 3 and multiplier 31 the result is 3100.
 */
package pellevan.saykit.core;

public abstract class HashUtil2 {
    public static int hash(String value, int seed, int multiplier) {
        return (value.hashCode() + seed) * multiplier;
    }
}
