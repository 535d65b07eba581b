/*
 * Reads the ad policy from the default ClickTracker config and, when the ANR service is enabled,
 * starts the ANR tracker with a scope and timeout taken from that policy. The static initializer
 * sets INITIAL to 0 and reads ServiceLocator.INSTANCE, which makes that class initialize when this
 * one does.
 */
package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class AdsPolicyUpdater {
    public static final int INITIAL;

    static {
        INITIAL = 0;
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
    }

    public static void refreshAdPolicy() {
        // Only the value 1 enables tracking; any other value leaves the tracker untouched.
        if (ClickTracker.getDefaultConfig().adPolicy.getAnrServiceEnabled() == 1) {
            AdsScope adsScope;
            // Type codes 1 to 6 each select one AdsScope; for example, 3 selects
            // AdsBackgroundAndGameBackground.
            switch (ClickTracker.getDefaultConfig().adPolicy.getAnrServiceType()) {
                case 1:
                    adsScope = AdsScope.GameBackground;
                    break;
                case 2:
                    adsScope = AdsScope.AdsBackground;
                    break;
                case 3:
                    adsScope = AdsScope.AdsBackgroundAndGameBackground;
                    break;
                case 4:
                    adsScope = AdsScope.AdsAll;
                    break;
                case 5:
                    adsScope = AdsScope.AdsAllOrGameBackground;
                    break;
                case 6:
                    adsScope = AdsScope.All;
                    break;
                // An unknown type code yields a null scope, and that null is still passed to
                // start.
                default:
                    adsScope = null;
                    break;
            }
            AnrTracker anrTracker = ServiceLocator.anrTracker.getValue();
            // The configured timeout is read as whole seconds, so a value of 5 becomes a
            // five-second Duration.
            long duration = DurationKt.toDuration(ClickTracker.getDefaultConfig().adPolicy.getAnrServiceTimeout(), DurationUnit.SECONDS);
            anrTracker.start(duration, adsScope);
        }
    }
}
