/*
 * Holds ANR-related settings that Gson fills from the JSON keys named in each SerializedName. Code
 * outside the class can read them but not assign them.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal class AnrConfig {
    @SerializedName("ping_events")
    var pingEvents: String = ""
        private set

    @SerializedName("anr_service_enabled")
    var anrServiceEnabled: Int = 0
        private set

    @SerializedName("anr_service_timeout")
    var anrServiceTimeout: Int = 0
        private set

    @SerializedName("anr_service_type")
    var anrServiceType: Int = 0
        private set

    /** Returns a field-by-field copy of this config. */
    fun copy(): AnrConfig {
        // The private setters are reachable here because copy is a member of the same class.
        val config = AnrConfig()
        config.pingEvents = pingEvents
        config.anrServiceEnabled = anrServiceEnabled
        config.anrServiceTimeout = anrServiceTimeout
        config.anrServiceType = anrServiceType
        return config
    }
}
