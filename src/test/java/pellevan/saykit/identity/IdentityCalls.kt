package pellevan.saykit.identity

import com.google.gson.JsonObject
import pellevan.saykit.SayKitAttributionData
import pellevan.saykit.SayKitAttributionStatus
import pellevan.saykit.core.AttributionState
import pellevan.saykit.core.ServiceLocator
import pellevan.shared.util.orEmpty

/** The body of `SayKit.getAttributionData`, line for line, until `SayKit.kt` compiles. */
object IdentityCalls {
    fun getAttributionData(): SayKitAttributionData {
        val attribution = AttributionState.current()
        val status = if (attribution != null) SayKitAttributionStatus.Ready else SayKitAttributionStatus.InProgress
        val data = SayKitAttributionData(status, (attribution?.campaign).orEmpty, (attribution?.creative).orEmpty)
        val json = JsonObject()
        json.addProperty("status", data.status.text)
        json.addProperty("campaign", data.campaign)
        json.addProperty("creative", data.creative)
        ServiceLocator.eventTracker.value.logEvent("sk_attribution_data", extra1 = json.toString())
        return data
    }
}
