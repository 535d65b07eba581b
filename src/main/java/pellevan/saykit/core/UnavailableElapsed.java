/*
 * Singleton ElapsedTime for a reading that is unavailable: it reports 0 milliseconds, equals any
 * UnavailableElapsed, and prints as "Unavailable".
 */
package pellevan.saykit.core;

public final class UnavailableElapsed extends ElapsedTime {
    public static final UnavailableElapsed INSTANCE = new UnavailableElapsed();

    @Override
    public final long getMillis() {
        return 0L;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UnavailableElapsed)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The fixed hash stays consistent with equals, since every instance compares equal.
        return 328504344;
    }

    @Override
    public final String toString() {
        return "Unavailable";
    }
}
