/*
 * Immutable value holding four ad debug switches: one that makes ad skips be ignored, and three
 * that turn interstitial, rewarded and banner ads on or off. The no-argument constructor supplies
 * the defaults, and equals, hashCode and toString each cover all four fields, so two instances
 * with the same switches compare equal.
 */
package pellevan.saykit.core;

public final class AdDebugSettings {
    public final boolean shouldIgnoreAdSkip;
    public final boolean isInterstitialEnabled;
    public final boolean isRewardedEnabled;
    public final boolean isBannerEnabled;

    public AdDebugSettings() {
        // Defaults are shouldIgnoreAdSkip false and all three format switches true.
        this(false, true, true, true);
    }

    public AdDebugSettings(boolean shouldIgnoreAdSkip, boolean isInterstitialEnabled, boolean isRewardedEnabled, boolean isBannerEnabled) {
        this.shouldIgnoreAdSkip = shouldIgnoreAdSkip;
        this.isInterstitialEnabled = isInterstitialEnabled;
        this.isRewardedEnabled = isRewardedEnabled;
        this.isBannerEnabled = isBannerEnabled;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdDebugSettings)) {
            return false;
        }
        AdDebugSettings adDebugSettings = (AdDebugSettings) obj;
        // A single differing switch is enough to make two settings unequal; the instanceof check
        // also rejects null.
        if (this.shouldIgnoreAdSkip != adDebugSettings.shouldIgnoreAdSkip || this.isInterstitialEnabled != adDebugSettings.isInterstitialEnabled || this.isRewardedEnabled != adDebugSettings.isRewardedEnabled || this.isBannerEnabled != adDebugSettings.isBannerEnabled) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Each field is folded in declaration order with multiplier 31, where Boolean.hashCode
        // gives 1231 for true and 1237 for false. For the defaults,
        // ((1237*31+1231)*31+1231)*31+1231 is 38073850.
        return (((((Boolean.hashCode(this.shouldIgnoreAdSkip) * 31) + Boolean.hashCode(this.isInterstitialEnabled)) * 31) + Boolean.hashCode(this.isRewardedEnabled)) * 31) + Boolean.hashCode(this.isBannerEnabled);
    }

    public String toString() {
        return "AdDebug(shouldIgnoreAdSkip=" + this.shouldIgnoreAdSkip + ", isInterstitialEnabled=" + this.isInterstitialEnabled + ", isRewardedEnabled=" + this.isRewardedEnabled + ", isBannerEnabled=" + this.isBannerEnabled + ")";
    }
}
