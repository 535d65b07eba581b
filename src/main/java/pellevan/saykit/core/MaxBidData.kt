/*
 * Adapts an AppLovin MAX ad to BidData. The ad unit, network name and starting revenue are copied
 * from the ad at construction. The placement is the creative type's name, and creative, DSP,
 * payload and estimate stay null.
 */
package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import org.json.JSONObject

/** The impression data of an ad that AppLovin MAX loaded, as [AdLoadController] keeps it. */
class MaxBidData(ad: MaxAd, private val format: SayKitCreativeType) : BidData {
    override val adUnitId: String = ad.adUnitId
    override val adPlacement: String = format.name
    override val networkName: String = ad.networkName
    override val networkPlacement: String = ad.adUnitId
    override val creativeId: String? = null
    override val dspName: String? = null
    override val payload: JSONObject? = null
    override var revenue: Double = ad.revenue
        private set
    override val estimatedRevenue: Double? = null
    override var revenuePrecision: String = ""

    /**
     * revenue has a private setter, so from outside it changes only here. The precision starts
     * empty until the first update sets it.
     */
    override fun update(revenue: Double, precision: String) {
        this.revenue = revenue
        revenuePrecision = precision
    }

    override fun adFormat() = format

    override fun networkLabel(): String = networkName
}
