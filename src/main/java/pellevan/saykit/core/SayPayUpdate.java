/*
 * Immutable update state with two flags telling whether purchases and rewards are still not
 * confirmed. equals, hashCode and toString each cover both flags.
 */
package pellevan.saykit.core;

public final class SayPayUpdate implements UpdateState {
    public final boolean hasNotConfirmedPurchases;
    public final boolean hasNotConfirmedRewards;

    public SayPayUpdate(boolean hasNotConfirmedPurchases, boolean hasNotConfirmedRewards) {
        this.hasNotConfirmedPurchases = hasNotConfirmedPurchases;
        this.hasNotConfirmedRewards = hasNotConfirmedRewards;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SayPayUpdate)) {
            return false;
        }
        SayPayUpdate sayPayUpdate = (SayPayUpdate) obj;
        // Two updates are equal only when both flags match; the instanceof check also rejects
        // null.
        if (this.hasNotConfirmedPurchases != sayPayUpdate.hasNotConfirmedPurchases || this.hasNotConfirmedRewards != sayPayUpdate.hasNotConfirmedRewards) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The flags are folded with multiplier 31, using 1231 for true and 1237 for false. Both
        // true gives 1231*31+1231 = 39392; both false gives 1237*31+1237 = 39584.
        return (Boolean.hashCode(this.hasNotConfirmedPurchases) * 31) + Boolean.hashCode(this.hasNotConfirmedRewards);
    }

    public String toString() {
        return "SayPayUpdate(hasNotConfirmedPurchases=" + this.hasNotConfirmedPurchases + ", hasNotConfirmedRewards=" + this.hasNotConfirmedRewards + ")";
    }
}
