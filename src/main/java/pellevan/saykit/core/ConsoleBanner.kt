/*
 * Ties a flag for a wanted banner to one AppLovin MAX banner view: setting the flag, or a new
 * activity while it is set, calls show on the main context. show builds the view and starts its
 * load on first use, then returns until an ad has loaded; the load callback calls show again. Once
 * the view is attached, the console hears of the first render since the last hide and of each
 * shown banner with its load time. hide clears the flag and detaches the view but keeps it and its
 * ad.
 */
package pellevan.saykit.core

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The console's banner: while a show is requested ([showRequested]), it loads the first banner unit
 * of the remote config (`bnr_l`) through AppLovin MAX and shows it in the [ConsoleView] over the
 * game's activity; [hide] takes it off. The console hears of each display and paid event.
 */
class ConsoleBanner(val env: AppComponent3) {
    val showRequested = MutableStateFlow(false)

    private val main = (env.coroutineContexts as CoroutineContextsImpl).main.value
    private var view: MaxAdView? = null
    private var loadedAd: MaxAd? = null
    private var loadStartedAt: Duration = Duration.ZERO
    private var loadTime: Duration = Duration.ZERO

    init {
        showRequested.onEach { if (it) withContext(main) { show(env.activityFlow.currentActivity.value) } }.launchIn(env.scope)
        env.activityFlow.currentActivity.onEach { if (showRequested.value) withContext(main) { show(it) } }.launchIn(env.scope)
    }

    private fun show(activity: Activity?) {
        // Until onAdLoaded has stored an ad this returns, so the first show only starts the load.
        val view = view ?: load() ?: return
        val ad = loadedAd ?: return
        val consoleView = env.consoleView
        val first = !consoleView.launched
        consoleView.show(view, activity)
        // A null activity or a failed attach leaves the view without a parent, and then nothing is
        // reported.
        if (activity == null || view.parent == null) return
        val console = ServiceLocator.console.value
        env.scope.launch {
            if (first) console.firstRenderFlow.emit(Unit)
            console.emitBannerShown(BannerShown(ad, view, loadTime))
        }
    }

    private fun load(): MaxAdView? {
        val unit = RemoteConfigStore.config.adViews.bannerList?.firstOrNull()?.id ?: return null
        val adView = MaxAdView(unit, MaxAdFormat.BANNER, env.context)
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                loadedAd = ad
                // Load time is measured from the reading taken just before loadAd.
                loadTime = env.currentDuration.value - loadStartedAt
                if (showRequested.value) show(env.activityFlow.currentActivity.value)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                (env.logger as LogSink).d(StringCipher.decode(byteArrayOf(), 59) + error.message)
                // Clearing view makes the next show build and load a new one.
                view = null
                adView.destroy()
            }

            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
        })
        adView.setRevenueListener { ad -> env.scope.launch { ServiceLocator.console.value.emitMetric(ad) } }
        loadStartedAt = env.currentDuration.value
        adView.loadAd()
        view = adView
        return adView
    }

    /** Takes the banner off the game's activity, on the main thread; the loaded banner stays for the next show. */
    fun hide() {
        showRequested.value = false
        // The flag goes off first so neither collector shows the banner again; passing no activity
        // takes the container off screen and empties it.
        env.scope.launch(Dispatchers.Main.immediate) {
            view?.let { env.consoleView.show(it, null) }
            env.consoleView.hide()
        }
    }
}
