package pellevan.saykit.core

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/** The bid of a loaded ad that the show manager reports beside the one it shows. */
data class BidItem(val adUnitId: String, val network: String, val adType: String, val price: Double?)

object BidItems {
    fun create(ad: AdInfo2, adType: AdType, settings: NetworkConfig?, price: Double?) =
        BidItem(ad.details.adUnitId, ad.details.networkName, adType.name, price)
}

/** The JSON texts of the ads that the show manager's events carry, and its timings. */
object AdJson {
    /** Two shows closer than this are one tap twice: the second is dropped. */
    val minShowGap = 1.seconds

    /** A placement's availability is logged at most once in this time. */
    val skipLogInterval = 1.minutes

    fun adJson(ad: AdInfo2): JsonObject = ServiceLocator.gson.value.toJsonTree(ad.details).asJsonObject

    /** A failed load: the unit, the error and its details. */
    fun describe(unit: AdUnitEntry, error: String?, details: String?): String =
        JsonObject().apply {
            addProperty("adUnitId", unit.adUnitId)
            addProperty("error", error)
            addProperty("details", details)
        }.toString()

    /** A shown ad, and the error that ended its show. */
    fun describe(ad: AdInfo2, error: String? = null): String =
        adJson(ad).apply { error?.let { addProperty("error", it) } }.toString()

    fun adsArray(ads: List<AdInfo2>?): JsonArray? = ads?.let { list -> JsonArray().apply { list.forEach { add(adJson(it)) } } }

    fun selectionJson(selection: AdSelection, replacesRewarded: Boolean, state: RewardedState?, timeouts: List<Int>?): JsonObject =
        adJson(selection.ad).apply {
            addProperty("manual", selection.isManual)
            addProperty("cpm_compared", selection.cpmCompared)
            addProperty("replaces_rewarded", replacesRewarded)
            state?.let { addProperty("rewarded_state", it.code) }
            timeouts?.let { add("timeouts", ServiceLocator.gson.value.toJsonTree(it)) }
        }

    fun impressionJson(
        ad: AdInfo2,
        selection: AdSelection?,
        replacesRewarded: Boolean,
        state: RewardedState?,
        paused: Boolean,
        fromCache: Boolean,
        timeouts: List<Int>?,
        competitors: List<AdInfo2>?,
        sessionCount: Int?,
        dailyCount: Int?,
        networkCount: Int?,
        lifetimeCount: Int?,
        sessionShows: Int?,
        skipWaterfall: Boolean,
    ): JsonObject {
        val json = if (selection != null) selectionJson(selection, replacesRewarded, state, timeouts) else adJson(ad)
        json.addProperty("paused", paused)
        json.addProperty("from_cache", fromCache)
        json.addProperty("skip_waterfall", skipWaterfall)
        adsArray(competitors)?.let { json.add("competitors", it) }
        sessionCount?.let { json.addProperty("session_count", it) }
        dailyCount?.let { json.addProperty("daily_count", it) }
        networkCount?.let { json.addProperty("network_count", it) }
        lifetimeCount?.let { json.addProperty("lifetime_count", it) }
        sessionShows?.let { json.addProperty("session_shows", it) }
        return json
    }
}
