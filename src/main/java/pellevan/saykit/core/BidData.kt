package pellevan.saykit.core

import org.json.JSONObject

/** The impression data of a loaded ad ([AdImpression] reads it from the mediation SDK's ad object). */
interface BidData {
    val adUnitId: String
    val adPlacement: String
    val networkName: String
    val networkPlacement: String
    val creativeId: String?
    val dspName: String?
    val payload: JSONObject?
    val revenue: Double
    val estimatedRevenue: Double?
    var revenuePrecision: String

    fun update(revenue: Double, precision: String)

    /** The full-screen format of the ad. */
    fun adFormat(): SayKitCreativeType

    /** The network's name as the revenue event reports it. */
    fun networkLabel(): String?

    /** What the ad earns: its estimated revenue where the network gives one. */
    fun priceOf(): Double = estimatedRevenue ?: revenue
}
