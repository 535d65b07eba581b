/*
 * Holds one Int preference: it is read once when built and cached, and each change is written
 * back. It also works as a property delegate.
 */
package pellevan.saykit.core

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/** An Int kept in [SharedPreferences] under [key]; null when nothing is stored. */
class IntPreference(private val preferences: SharedPreferences, private val key: String) {
    @JvmField
    var value: Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    fun set(value: Int?) {
        this.value = value
        // Null removes the key instead of storing 0, so a later read gives null.
        preferences.edit().apply { if (value == null) remove(key) else putInt(key, value) }.apply()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int? = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int?) = set(value)
}
