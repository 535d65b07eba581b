package pellevan.saykit.core

import android.content.SharedPreferences
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Persists a [kotlin.time.Duration] value backed by [SharedPreferences].
 *
 * The duration is stored as a [Long] millisecond count under the given [key].
 * On construction the cached value is restored from storage; setting a null
 * value removes the stored value entirely.
 */
class DurationPreference(
    @JvmField val preferences: SharedPreferences,
    @JvmField val key: String,
) {
    var value: Duration? = null

    init {
        val contains = preferences.contains(key)
        var d: Duration? = null
        if (contains) {
            val ms = preferences.getLong(key, 0L)
            d = ms.toDuration(DurationUnit.MILLISECONDS)
        }
        this.value = d
    }

    fun set(value: Duration?) {
        val duration = value
        this.value = duration
        val sp = this.preferences
        val k = this.key
        val editor = sp.edit()
        if (duration == null) {
            editor.remove(k)
        } else {
            editor.putLong(k, duration.inWholeMilliseconds)
        }
        editor.apply()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Duration? = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Duration?) = set(value)
}
