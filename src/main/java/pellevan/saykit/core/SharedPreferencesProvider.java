/*
 * Gives access to one SharedPreferences instance for code that stores settings.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public interface SharedPreferencesProvider {
    SharedPreferences getPreferences();
}
