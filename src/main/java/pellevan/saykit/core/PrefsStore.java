/*
 * Keeps an in-memory copy of the SDK's SharedPreferences, taken once when the class loads. Reads
 * come from that copy, and each write goes to the copy and then to the file.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class PrefsStore {
    public static final PrefsStore INSTANCE = new PrefsStore();
    public static final Map cache = MapsKt.toMutableMap(ServiceLocator.preferences.getValue().getAll());

    public static int getInt(String str) {
        int intValue;
        synchronized (PrefsStore.class) {
            // An absent key gives 0; a stored value of another type throws ClassCastException.
            Integer value = (Integer) cache.get(str);
            if (value == null) {
                return 0;
            }
            intValue = value;
        }
        return intValue;
    }

    public static synchronized void putFloat(String key, float f) {
        Map map = cache;
        map.put(key, Float.valueOf(f));
        SharedPreferences.Editor edit = ServiceLocator.preferences.getValue().edit();
        edit.putFloat(key, f);
        // apply writes to disk in the background, so right after a put the cache, not the file,
        // holds the current value.
        edit.apply();
    }

    public static synchronized void putInt(String str, int i) {
        cache.put(str, Integer.valueOf(i));
        SharedPreferences.Editor edit = ServiceLocator.preferences.getValue().edit();
        edit.putInt(str, i);
        edit.apply();
    }

    public static synchronized void putString(String str, String str2) {
        cache.put(str, str2);
        SharedPreferences.Editor edit = ServiceLocator.preferences.getValue().edit();
        edit.putString(str, str2);
        edit.apply();
    }
}
