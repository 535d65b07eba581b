/*
 * Merges feature toggles from left to right into a single result. The first non-null toggle
 * becomes the result. When that result is a CountConfig, each later CountConfig fills in the
 * result's null maxCount and adUnits, while enabled always comes from the first. A
 * DefaultEnabledFlag result is kept as it is.
 */
package pellevan.saykit.core;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public abstract class ConfigMerger {

    public static final FeatureToggle mergeAll(FeatureToggle... featureToggleArr) {
        // An empty argument list returns null, and a single argument is returned unchanged.
        if (featureToggleArr.length == 0) {
            return null;
        }
        if (featureToggleArr.length == 1) {
            return featureToggleArr[0];
        }
        // The loop also visits this first element again; merging a CountConfig with itself changes
        // nothing. Example: merging CountConfig(true, null, L) with CountConfig(false, 5, null)
        // gives CountConfig(true, 5, L).
        FeatureToggle featureToggle = featureToggleArr[0];
        for (FeatureToggle featureToggle2 : featureToggleArr) {
            if (featureToggle != null) {
                if (featureToggle2 == null || (featureToggle instanceof DefaultEnabledFlag)) {
                    continue;
                }
                // Only DefaultEnabledFlag and CountConfig are handled as a result; any other
                // non-null type throws.
                if (!(featureToggle instanceof CountConfig)) {
                    throw new NoWhenBranchMatchedException();
                }
                CountConfig countConfig = (CountConfig) featureToggle;
                CountConfig countConfig2 = featureToggle2 instanceof CountConfig ? (CountConfig) featureToggle2 : null;
                if (countConfig2 == null) {
                    continue;
                }
                Integer num = countConfig.maxCount;
                if (num == null) {
                    num = countConfig2.maxCount;
                }
                List list = countConfig.adUnits;
                if (list == null) {
                    list = countConfig2.adUnits;
                }
                featureToggle = new CountConfig(countConfig.enabled, num, list);
                continue;
            }
            featureToggle = featureToggle2;
        }
        return featureToggle;
    }
}
