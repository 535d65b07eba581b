/*
 * Resolves a key to display text through a LocalizationService and falls back to the key itself
 * when nothing is found.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

import pellevan.saykit.SayKitLocalization;

public interface LocalizationHelper {
    /**
     * The helper must be a LocalizationService or the cast throws. Default and Translated both
     * yield their text, NotFound yields its key, and any other subtype throws
     * NoWhenBranchMatchedException.
     */
    static String localize(LocalizationHelper helper, String str) {
        SayKitLocalization localization = ((LocalizationService) helper).get(str, null, null, null, null, null);
        if (localization instanceof SayKitLocalization.Default) {
            return ((SayKitLocalization.Default) localization).getText();
        }
        if (localization instanceof SayKitLocalization.NotFound) {
            return ((SayKitLocalization.NotFound) localization).getKey();
        }
        if (!(localization instanceof SayKitLocalization.Translated)) {
            throw new NoWhenBranchMatchedException();
        }
        return ((SayKitLocalization.Translated) localization).getText();
    }
}
