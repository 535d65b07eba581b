package pellevan.saykit.core

import android.content.SharedPreferences
import pellevan.shared.manager.DeviceIdManager

/**
 * The device id, resolved once: a stored id wins and is pushed into [DeviceIdManager]; without one,
 * the manager's value is adopted and stored. Either way, the two agree afterwards.
 */
class DeviceIdImpl(preferences: SharedPreferences, manager: DeviceIdManager, logger: LogSink) : DeviceId {
    @JvmField
    val id: String

    init {
        val stored = StringPreference(preferences, "device_id")
        val current = stored.value
        id = if (current == null) {
            manager.value.also { stored.set(it) }
        } else {
            current.also { manager.value = it }
        }
        logger.log("[DeviceId] deviceId=$id")
    }

    val value: String
        get() = id
}
