package pellevan.saykit.core

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import pellevan.saykit.feature.ad.AdSdkEvents

/**
 * The loader of one full-screen format of the older ad API: it loads the config's ad units of
 * [adType] through AppLovin MAX, keeps the loaded ads for [AdShowManager] and shows the one a
 * playlist plays, reporting its events to that playlist.
 */
class AdLoadController(val adType: AdType, val deps: AdLoaderDependencies) : SessionHolder {
    /** While set, no new load starts. */
    var paused = false

    /** Each ad as it loads. */
    val loadEvents = MutableSharedFlow<AdInfo2>(extraBufferCapacity = 8)

    /** The snapshots' loads and failed loads, which the ad session hands to [AdEventHandler]. */
    val adEvents = Channel<AdShowEvent>(Channel.UNLIMITED)

    /** The loaded ads by unit, as [AdEventHandler] reads them. */
    val cache = LoadedAdCache()

    private var entries: List<AdUnitEntry> = emptyList()
    private val units = ConcurrentHashMap<String, UnitAd>()
    private val loaded = ConcurrentHashMap<String, AdInfo2>()
    private val displayed = ConcurrentHashMap<String, AdSelection>()

    /** Logs the first loaded ad's bid payload where the debug settings ask for it. */
    private val messages = MessageHandler(deps)

    /** Takes the ad units of the current config. */
    fun applyConfig(config: List<AdUnitEntry>) {
        entries = config
    }

    /** Loads each ad unit that has no ad loaded or on screen. */
    fun load(floorPrice: Double?, requestId: Int) {
        if (paused) return
        for (entry in entries) {
            val id = entry.adUnitId
            if (loaded.containsKey(id) || displayed.containsKey(id)) continue
            units.getOrPut(id) { UnitAd(id) }.load()
        }
    }

    /** Takes back ads that were loaded before, as the given selections hold them. */
    fun loadFromCache(cached: List<AdSelection>, requestId: Int) {
        for (selection in cached) {
            loaded[selection.ad.details.adUnitId] = selection.ad
        }
    }

    fun hasLoaded(): Boolean = loaded.isNotEmpty()

    fun hasReadyAd(): Boolean = hasLoaded()

    fun allAds(): List<AdInfo2> = loaded.values.toList()

    /** The loaded ads, best paid first. */
    fun loadedAds(replacingRewarded: Boolean): List<AdInfo2> = allAds().sortedByDescending { it.details.priceOf() }

    fun toSelection(ad: AdInfo2, compared: Boolean, settings: NetworkConfig?): AdSelection =
        AdSelection(ad, settings = settings, cpmCompared = compared)

    /** The selections that can show now, best paid first; null when none is loaded. */
    fun readySelections(replacingRewarded: Boolean): List<AdSelection>? =
        loadedAds(replacingRewarded).map { toSelection(it, replacingRewarded, null) }.ifEmpty { null }

    /** The selections on screen now; null when none is. */
    fun displayedSelections(replacingRewarded: Boolean): List<AdSelection>? = displayed.values.toList().ifEmpty { null }

    /** Shows the loaded [selection] over [activity]; the ad's events go to [events]. */
    fun show(selection: AdSelection, placement: String, activity: Activity?, events: AdSdkEvents) {
        val id = selection.ad.details.adUnitId
        val unit = units[id]
        if (loaded.remove(id) == null || unit == null) {
            events.failed("not loaded: $id")
            return
        }
        displayed[id] = selection
        cache.entries.remove(id)
        unit.events = events
        unit.show(placement, activity)
    }

    private inner class UnitAd(val adUnitId: String) : MaxRewardedAdListener, MaxAdRevenueListener {
        var events: AdSdkEvents? = null
        private var requestedAt: Duration? = null
        private var loadedBefore = false
        private val interstitial = if (adType == AdType.Interstitial) MaxInterstitialAd(adUnitId, deps.context) else null
        private val rewarded = if (adType == AdType.Rewarded) MaxRewardedAd.getInstance(adUnitId, deps.context) else null

        init {
            interstitial?.setListener(this)
            interstitial?.setRevenueListener(this)
            rewarded?.setListener(this)
            rewarded?.setRevenueListener(this)
        }

        fun load() {
            requestedAt = deps.currentDuration.value
            interstitial?.loadAd()
            rewarded?.loadAd()
        }

        fun show(placement: String, activity: Activity?) {
            interstitial?.showAd(placement, activity)
            rewarded?.showAd(placement, activity)
        }

        override fun onAdLoaded(ad: MaxAd) {
            val format = if (adType == AdType.Interstitial) SayKitCreativeType.Interstitial else SayKitCreativeType.Rewarded
            val info = AdInfo2(MaxBidData(ad, format))
            loaded[adUnitId] = info
            loadEvents.tryEmit(info)
            messages.handleBid(info.details)
            val entry = LoadedAdEntry(AdUnitEntry(adUnitId), deps.currentDuration.value, requestedAt)
            cache.entries[adUnitId] = entry
            if (adType == AdType.Interstitial) adEvents.trySend(AdLoadSucceeded(entry, loadedBefore))
            loadedBefore = true
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            if (adType != AdType.Interstitial) return
            val elapsed = requestedAt?.let { deps.timeDiffer.getDiff(it) } ?: Duration.ZERO
            adEvents.trySend(AdLoadFailed(AdUnitEntry(this.adUnitId), error.message, error.code.toString(), elapsed, true))
        }

        override fun onAdDisplayed(ad: MaxAd) {
            events?.shown()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            displayed.remove(adUnitId)
            events?.failed(error.message)
        }

        override fun onAdHidden(ad: MaxAd) {
            displayed.remove(adUnitId)
            events?.closed()
        }

        override fun onAdClicked(ad: MaxAd) {
            events?.clicked()
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            events?.rewarded(reward.amount, reward.label)
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            events?.revenue(ad.revenue, "USD")
        }
    }
}
