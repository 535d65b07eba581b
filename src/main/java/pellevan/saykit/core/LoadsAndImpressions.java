package pellevan.saykit.core;

/**
 * Immutable snapshot of ad load and impression counts, each kept both globally and for the current
 * session. Equality and hashing use all four fields.
 */
public final class LoadsAndImpressions {
    public final int loadsGlobal;
    public final int loadsSession;
    public final int impressionsGlobal;
    public final int impressionsSession;

    public LoadsAndImpressions(int loadsGlobal, int loadsSession, int impressionsGlobal, int impressionsSession) {
        this.loadsGlobal = loadsGlobal;
        this.loadsSession = loadsSession;
        this.impressionsGlobal = impressionsGlobal;
        this.impressionsSession = impressionsSession;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LoadsAndImpressions)) {
            return false;
        } else {
            LoadsAndImpressions counts = (LoadsAndImpressions) other;

            // Fields are compared in declaration order, and the first mismatch returns false.
            if ((this.loadsGlobal != counts.loadsGlobal)) {
                return false;
            } else if ((this.loadsSession != counts.loadsSession)) {
                return false;
            } else if ((this.impressionsGlobal != counts.impressionsGlobal)) {
                return false;
            } else {
                return this.impressionsSession == counts.impressionsSession;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so a loadsGlobal of 4 starts the hash at 124.
        int result = Integer.hashCode(this.loadsGlobal) * 31;
        // combineHash takes the next field, the running hash and 31, and its result becomes the
        // running hash for the following field.
        int withSession = HashUtils.combineHash(this.loadsSession, result, 31);
        int withImpressions = HashUtils.combineHash(this.impressionsGlobal, withSession, 31);
        // The last field is added without a further multiply, which keeps the usual 31-based
        // layout.
        return Integer.hashCode(this.impressionsSession) + withImpressions;
    }

    @Override
    public final String toString() {
        return "LoadsAndImpressions(loadsGlobal=" + this.loadsGlobal + ", loadsSession=" + this.loadsSession + ", impressionsGlobal=" + this.impressionsGlobal + ", impressionsSession=" + this.impressionsSession + ")";
    }
}
