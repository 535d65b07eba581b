/*
 * Singleton ElapsedTime whose getMillis always returns 3; every PenaltySkip counts as equal and
 * all share one constant hash, so instances are interchangeable.
 */
package pellevan.saykit.core;

public final class PenaltySkip extends ElapsedTime {

    public static final PenaltySkip instance = new PenaltySkip();

    @Override // ElapsedTime
    public final long getMillis() {
        return 3L;
    }

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof PenaltySkip);
    }

    public final int hashCode() {
        return -270278288;
    }

    public final String toString() {
        return "PenaltySkip";
    }
}
