/*
 * Pairs an Android Context with the settings store for consumers that need both.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider6 {
    Context getContext();
    SettingsStore getSettingsStore();
}
