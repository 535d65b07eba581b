package pellevan.saykit.core;

/**
 * Holds two debug switches as an immutable value, one for fullscreen ads and one for banners.
 * Equality, hashing and text all use both fields.
 */
public final class Debug8Config {
    public final boolean isFullscreenEnabled;
    public final boolean isBannerEnabled;

    public Debug8Config(boolean isFullscreenEnabled, boolean isBannerEnabled) {
        this.isFullscreenEnabled = isFullscreenEnabled;
        this.isBannerEnabled = isBannerEnabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Debug8Config)) {
            return false;
        } else {
            Debug8Config config = (Debug8Config) other;

            if ((this.isFullscreenEnabled != config.isFullscreenEnabled)) {
                return false;
            } else {
                return this.isBannerEnabled == config.isBannerEnabled;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. So (true, false) hashes to
        // 1231*31 + 1237 = 39398, and equal configs always hash equal.
        int result = Boolean.hashCode(this.isFullscreenEnabled) * 31;
        return Boolean.hashCode(this.isBannerEnabled) + result;
    }

    @Override
    public final String toString() {
        return "Debug8Config(isFullscreenEnabled=" + this.isFullscreenEnabled + ", isBannerEnabled=" + this.isBannerEnabled + ")";
    }
}
