/*
 * Requests Amazon DTB ads in three shapes: a caller-sized banner, an interstitial, and a
 * fixed-size video. Each request goes through the delegated settings loader. For each result it
 * logs and tracks either the error's code and message or the success with the ad's impression URL.
 * All three methods return the result unchanged.
 */
package pellevan.saykit.core

import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdSize

internal class DtbAdLoader(host: AppComponent3) : AdLoader4, ContextProvider4 by host {

    /**
     * Must be set before any load runs with ready true; reading it while unset throws.
     */
    lateinit var adNetworkInfo: DTBAdNetworkInfo

    /**
     * Gates all three loaders: while false they return null and never call settings.load.
     */
    var ready = false

    suspend fun loadAdSize(width: Int, height: Int, slotId: String): AdLoadResult? {
        if (!ready) return null
        val adSize = DTBAdSize(width, height, slotId)
        val result = settings.load(adSize, adNetworkInfo)
        when (result) {
            is AdLoadError -> {
                logger.error(StringDecoder.decode(byteArrayOf(), 82) + result.error.code + StringDecoder.decode(byteArrayOf(), 153) + result.error.message)
                // Analytics receives the error message as its code value; the numeric code reaches
                // only the log.
                analytics.track(StringDecoder.decode(byteArrayOf(), 221), code = result.error.message)
            }

            is AdLoadSuccess -> {
                logger.info(StringDecoder.decode(byteArrayOf(), 183))
                // On success the ad's impression URL is tracked in the code slot.
                analytics.track(StringDecoder.decode(byteArrayOf(), 242), code = result.ad.impressionUrl)
            }
        }
        // Returned as is, so callers get the same error or success that was logged.
        return result
    }

    suspend fun loadInterstitial(slotId: String): AdLoadResult? {
        if (!ready) return null
        val adSize = DTBAdSize.DTBInterstitialAdSize(slotId)
        val result = settings.load(adSize, adNetworkInfo)
        when (result) {
            is AdLoadError -> {
                logger.error(StringDecoder.decode(byteArrayOf(), 178) + result.error.code + StringDecoder.decode(byteArrayOf(), 31) + result.error.message)
                analytics.track(StringDecoder.decode(byteArrayOf(), 94), code = result.error.message)
            }

            is AdLoadSuccess -> {
                logger.info(StringDecoder.decode(byteArrayOf(), 247))
                analytics.track(StringDecoder.decode(byteArrayOf(), 92), code = result.ad.impressionUrl)
            }
        }
        return result
    }

    suspend fun loadVideo(slotId: String): AdLoadResult? {
        if (!ready) return null
        // Video size is fixed at 320 by 480; only the slot id varies.
        val adSize = DTBAdSize.DTBVideo(320, 480, slotId)
        val result = settings.load(adSize, adNetworkInfo)
        when (result) {
            is AdLoadError -> {
                logger.error(StringDecoder.decode(byteArrayOf(), 198) + result.error.code + StringDecoder.decode(byteArrayOf(), 156) + result.error.message)
                analytics.track(StringDecoder.decode(byteArrayOf(), 141), code = result.error.message)
            }

            is AdLoadSuccess -> {
                logger.info(StringDecoder.decode(byteArrayOf(), 131))
                analytics.track(StringDecoder.decode(byteArrayOf(), 123), code = result.ad.impressionUrl)
            }
        }
        return result
    }

}
