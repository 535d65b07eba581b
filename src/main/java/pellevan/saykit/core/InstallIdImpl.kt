package pellevan.saykit.core

import android.content.SharedPreferences

/** The advertising id (idfa) kept in the analytics preferences; null until one is stored. */
class InstallIdImpl(preferences: SharedPreferences) : InstallId {
    @JvmField
    val idfa: String? = StringPreference(preferences, "advertising_id").value

    val value: String?
        get() = idfa
}

/** The same advertising id under the name that `SayKit.RuntimeInfo` casts to. */
typealias AdvertisingIdImpl = InstallIdImpl
