package pellevan.saykit.core

import android.content.SharedPreferences

/** The experiment device id kept in the analytics preferences; null until one is stored. */
class ExperimentDeviceIdImpl(preferences: SharedPreferences) : ExperimentDeviceId {
    @JvmField
    val id: String? = StringPreference(preferences, "experiment_device_id").value
}
