/*
 * Immutable RewardState value that holds a single flag, replace, and compares by value.
 */
package pellevan.saykit.core;

public final class InterstitialRewardReplace implements RewardState {
    public final boolean replace;

    public InterstitialRewardReplace(boolean replace) {
        this.replace = replace;
    }

    /**
     * Two instances are equal exactly when both hold the same flag, and hashCode follows the flag
     * too, so instances work as map keys.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InterstitialRewardReplace)) {
            return false;
        }
        return this.replace == ((InterstitialRewardReplace) obj).replace;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.replace);
    }

    public final String toString() {
        return "InterstitialRewardReplace(replace=" + this.replace + ")";
    }
}
