/*
 * Interface exposing an Android SharedPreferences instance.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public interface PreferencesProvider {
    SharedPreferences getPreferences();
}
