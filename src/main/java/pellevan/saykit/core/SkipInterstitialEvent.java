/*
 * Decision value meaning the interstitial is skipped, carrying its cause; equality and hash come
 * only from the reason.
 */
package pellevan.saykit.core;

public final class SkipInterstitialEvent implements InterstitialDecision {

    public final InterstitialSkipCause reason;

    public SkipInterstitialEvent(InterstitialSkipCause skipCause) {
        this.reason = skipCause;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SkipInterstitialEvent)) {
            return false;
        }
        // Reasons are compared by reference with ==, so two events are equal only when they hold
        // the same cause object.
        return this.reason == ((SkipInterstitialEvent) obj).reason;
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "SkipInterstitial(reason=" + this.reason + ")";
    }
}
