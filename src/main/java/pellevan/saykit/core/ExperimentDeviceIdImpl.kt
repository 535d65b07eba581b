package pellevan.saykit.core

import android.content.SharedPreferences

/** The experiment device id kept in the analytics preferences; null until one is stored. */
class ExperimentDeviceIdImpl(preferences: SharedPreferences) : ExperimentDeviceId {
    private val stored = StringPreference(preferences, "experiment_device_id")

    @JvmField
    @Volatile
    var id: String? = stored.value

    fun set(value: String?) {
        id = value
        stored.set(value)
    }
}
