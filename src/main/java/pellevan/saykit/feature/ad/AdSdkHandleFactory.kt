/*
 * Turns a ticket and an ad unit into a concrete SDK handle. The unit is first passed through the
 * test unit resolver; its mediation name then picks the provider, and the ticket's format picks
 * the handle type.
 */
package pellevan.saykit.feature.ad

import android.content.Context

internal class AdSdkHandleFactory(
    private val context: Context,
    private val testUnits: AdTestUnitResolver,
    private val mount: AdViewMount,
    private val bannerSizes: AdBannerSizeResolver,
    private val googleNative: AdGoogleNativeBinder,
    private val maxNative: AdMaxNativeBinder,
    private val log: AdLog
) {
    /**
     * A single ownership object is shared by every MAX rewarded handle this factory creates.
     */
    private val rewardedOwnership = AdMaxRewardedOwnership()

    fun create(ticket: AdTicket, original: AdUnit): AdSdkHandle {
        // The resolved unit, not the original, drives both the provider choice and the unit id
        // passed to the handle.
        val unit = testUnits.resolve(original, ticket.format, ticket.testMode)
        log.debug(
            "SdkRouter",
            "Creating provider=${unit.mediation}, format=${ticket.format.wireName}, unit=${unit.id}"
        )
        return when (unit.mediation) {
            "admob" -> when (ticket.format) {
                AdFormat.INTERSTITIAL -> AdMobInterstitialHandle(context, unit.adUnitId, log)
                AdFormat.REWARDED -> AdMobRewardedHandle(context, unit.adUnitId, log)
                AdFormat.BANNER -> AdMobBannerHandle(context, unit, mount, bannerSizes, log)
                AdFormat.NATIVE -> AdMobNativeHandle(context, unit, googleNative, mount, log)
            }
            "max" -> when (ticket.format) {
                AdFormat.INTERSTITIAL -> AdMaxInterstitialHandle(context, unit, log)
                AdFormat.REWARDED -> AdMaxRewardedHandle(context, unit, rewardedOwnership, log)
                AdFormat.BANNER -> AdMaxBannerHandle(context, unit, mount, log)
                AdFormat.NATIVE -> AdMaxNativeHandle(context, unit, maxNative, mount, log)
            }
            else -> error("Unknown ad provider ${unit.mediation}")
        }
    }
}
