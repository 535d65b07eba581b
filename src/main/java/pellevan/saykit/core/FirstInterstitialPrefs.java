/*
 * Remembers whether the first interstitial was shown, caching the value in a field and saving it
 * as an int in shared preferences.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public final class FirstInterstitialPrefs {
    public boolean firstInterstitialShown;
    public final SharedPreferences preferences;

    public FirstInterstitialPrefs(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
        // The flag is stored as 0 or 1, and a missing key reads as 0 before FlagChecker converts
        // it.
        this.firstInterstitialShown = FlagChecker.INSTANCE.isEnabled(sharedPreferences.getInt("SAYKIT_ANALYTIC_FIRST_INTERSTITIAL_SHOWN", 0));
    }

    public final void setFirstInterstitialShown(Object obj) {
        // The argument must be a Boolean: any other type throws ClassCastException, and null fails
        // when unboxed. The field changes at once, while apply() writes to storage asynchronously.
        this.firstInterstitialShown = (Boolean) obj;
        int i = this.firstInterstitialShown ? 1 : 0;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("SAYKIT_ANALYTIC_FIRST_INTERSTITIAL_SHOWN", i);
        editor.apply();
    }
}
