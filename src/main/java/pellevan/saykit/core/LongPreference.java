/*
 * Caches one long stored in SharedPreferences under a fixed key, treating a missing key as null.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

public final class LongPreference {
    public final SharedPreferences preferences;
    public final String key;
    public Long value;

    public LongPreference(SharedPreferences sharedPreferences, String str) {
        this.preferences = sharedPreferences;
        this.key = str;
        // contains is checked first so an absent key reads as null instead of the 0 default.
        this.value = sharedPreferences.contains(str) ? Long.valueOf(sharedPreferences.getLong(str, 0L)) : null;
    }

    public final void setValue(Object obj) {
        Long l = (Long) obj;
        this.value = l;
        SharedPreferences sharedPreferences = this.preferences;
        String str = this.key;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // null removes the key. apply writes in the background while value changes at once, and
        // any argument that is not a Long throws ClassCastException.
        if (l == null) {
            editor.remove(str);
        } else {
            editor.putLong(str, l.longValue());
        }
        editor.apply();
    }
}
