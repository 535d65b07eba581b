/*
 * Folds a long into a running hash by adding its hash and then multiplying by the prime.
 */
package pellevan.saykit.core;

public abstract class HashUtil {
    public static int combineHash(long value, int result, int prime) {
        return (((result) + Long.hashCode(value)) * prime);
    }
}
