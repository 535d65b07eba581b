package pellevan.saykit.core;

import android.content.SharedPreferences;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/**
 * Persists a [kotlin.time.Duration] value backed by [SharedPreferences].
 *
 * The duration is stored as a [Long] millisecond count under the given [key].
 * On construction the cached value is restored from storage; setting a null
 * value removes the stored value entirely.
 */
public final class DurationPreference {
    public final SharedPreferences preferences;
    public final String key;
    public Duration cachedValue;

    public DurationPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
        boolean contains = preferences.contains(key);
        Duration d = null;
        if (contains) {
            long ms = preferences.getLong(key, 0L);
            Duration.Companion companion = Duration.Companion;
            d = Duration.box_impl(DurationKt.toDuration(ms, DurationUnit.MILLISECONDS));
        }
        this.cachedValue = d;
    }

    public void setValue(Object value) {
        Duration duration = (Duration) value;
        this.cachedValue = duration;
        SharedPreferences sp = this.preferences;
        String k = this.key;
        SharedPreferences.Editor editor = sp.edit();
        if (duration == null) {
            editor.remove(k);
        } else {
            editor.putLong(k, Duration.getInWholeMilliseconds_impl(duration.unbox_impl()));
        }
        editor.apply();
    }
}
