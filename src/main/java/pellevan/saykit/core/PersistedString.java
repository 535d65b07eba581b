/*
 * Mirrors one SharedPreferences string in memory. It reads the stored value once, on construction,
 * passing it through trimOrNullIfBlank. setValue updates the field and then writes or removes the
 * key.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import pellevan.shared.util.StringKt;

public final class PersistedString {

    public final String key;
    public final SharedPreferences preferences;
    public String value;

    public PersistedString(SharedPreferences sharedPreferences, String str) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.value = StringKt.trimOrNullIfBlank(sharedPreferences.getString(str, (String) null));
    }

    public final void setValue(Object obj) {
        String str = (String) obj;
        this.value = str;
        SharedPreferences.Editor edit = preferences.edit();
        // Null removes the key instead of storing null; apply writes to disk asynchronously, while
        // the field changes at once.
        if (str == null) {
            edit.remove(key);
        } else {
            edit.putString(key, str);
        }
        edit.apply();
    }
}
