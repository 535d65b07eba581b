package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import java.util.Locale

/**
 * SayKit advertising facade.
 *
 * `AdManager` coordinates remote configuration, placement loading, preloading
 * and callbacks across the supported ad SDKs. All operations run on the
 * runtime dispatcher.
 */
class AdManager(
    context: Context,
    val settings: AdSettings = AdSettings(),
) {
    private var initialized = false
    private var destroyed = false
    private val runtime = AdRuntimeGraph(context.applicationContext, settings)

    /**
     * Runs action on the dispatcher only after initialize and before destroy. Otherwise it logs a
     * warning and drops the call. Exceptions from action are logged, not rethrown.
     */
    private fun execute(operation: String, action: () -> Unit) = runtime.dispatcher.dispatch {
        if (destroyed || !initialized) {
            runtime.log.warning(
                "AdManager",
                "Cannot execute $operation: initialized=$initialized, destroyed=$destroyed",
            )
            return@dispatch
        }
        runtime.log.debug("AdManager", "Executing $operation")
        runCatching(action).onFailure { error ->
            runtime.log.warning("AdManager", "$operation failed", error)
        }
    }

    /** Destroys the ad runtime; later calls have no effect. */
    fun destroy() = runtime.dispatcher.dispatch {
        // Repeated destroy calls are no-ops, so runtime.destroy runs once.
        if (destroyed) return@dispatch
        destroyed = true
        runtime.destroy()
    }

    /** Returns a snapshot of the diagnostic journal. */
    fun diagnostics(): List<String> = runtime.journal.snapshot()

    /** Hides the banner for [placement]. */
    fun hideBanner(placement: String = "default") = execute("hideBanner") {
        runtime.banner.hide(placement)
    }

    /** Hides the native ad for [placement]. */
    fun hideNative(placement: String = "default") = execute("hideNative") {
        runtime.native.hide(placement)
    }

    /**
     * Attaches [listener] and, on the first call, begins the session and starts
     * configuration retrieval. The call is asynchronous.
     */
    fun initialize(
        listener: AdListener? = null,
    ) = runtime.dispatcher.dispatch {
        if (destroyed) return@dispatch
        // The listener is replaced on every call, even after initialization, so a second
        // initialize acts like setListener.
        runtime.relay.listener = listener
        // The session and configuration retrieval are started only on the first call.
        if (initialized) return@dispatch
        initialized = true
        runtime.session.begin()

        runtime.log.debug("AdManager", "Starting ads, country=${runtime.audience.country}, version=${settings.appVersion}, session=${runtime.session.number}")
        runtime.repository.start(runtime::configure)
    }

    /** Returns whether [placement] has a ready banner. */
    fun isBannerReady(placement: String = "default"): Boolean =
        !destroyed && runtime.banner.ready(placement)

    /** Returns whether [placement] has a ready interstitial. */
    fun isInterstitialReady(placement: String = "default"): Boolean =
        !destroyed && runtime.interstitial.ready(placement)

    /** Returns whether [placement] has a ready native ad. */
    fun isNativeReady(placement: String = "default"): Boolean =
        !destroyed && runtime.native.ready(placement)

    /** Returns whether [placement] has a ready rewarded ad. */
    fun isRewardedReady(placement: String = "default"): Boolean =
        !destroyed && runtime.rewarded.ready(placement)

    /** Starts banner loading for [placement]. */
    fun loadBanner(placement: String = "default") = execute("loadBanner") {
        runtime.banner.load(placement)
    }

    /** Starts interstitial loading for [placement]. */
    fun loadInterstitial(placement: String = "default") = execute("loadInterstitial") {
        runtime.interstitial.load(placement)
    }

    /** Starts native loading for [placement]. */
    fun loadNative(placement: String = "default") = execute("loadNative") {
        runtime.native.load(placement)
    }

    /** Starts rewarded loading for [placement]. */
    fun loadRewarded(placement: String = "default") = execute("loadRewarded") {
        runtime.rewarded.load(placement)
    }

    /** Pauses the foreground ad surface when the host application enters background. */
    fun onAppPause() = execute("onAppPause") {
        runtime.foreground.pause()
    }

    /** Resumes the foreground ad surface for [activity]. */
    fun onAppResume(activity: Activity) = execute("onAppResume") {
        runtime.foreground.resume(activity)
    }

    /** Preloads the configured placements. */
    fun preloadAds() = execute("preloadAds") {
        runtime.preload.preload()
    }

    /** Refreshes the remote configuration. */
    fun refreshConfiguration() = execute("refreshConfiguration") {
        runtime.repository.refresh()
    }

    /** Updates country targeting, discards idle inventory and preloads again. */
    fun setCountryCode(countryCode: String) = execute("setCountryCode") {
        // Only the length is checked. A wrong length throws inside execute, which logs it as a
        // failed setCountryCode. For example, "de" becomes "DE". Locale.US keeps the uppercasing
        // independent of the device locale.
        if (countryCode.length != 2) throw IllegalArgumentException("Country code must contain two ISO 3166-1 letters")
        runtime.audience.country = countryCode.uppercase(Locale.US)
        runtime.log.debug("AdManager", "Country targeting updated country=${runtime.audience.country}")
        // Idle inventory was loaded under the old targeting, so it is discarded before preload
        // refills the placements.
        runtime.discardIdleInventory()
        runtime.preload.preload()
    }

    /** Replaces the event listener. */
    fun setListener(listener: AdListener?) = runtime.dispatcher.dispatch {
        // Unlike execute-based calls, this works before initialize. It is ignored after destroy.
        if (!destroyed) runtime.relay.listener = listener
    }

    /** Replaces user segments, discards idle inventory and preloads again. */
    fun setUserSegments(segments: Set<String>) = execute("setUserSegments") {
        // toSet copies the segments, so later changes to the caller's set do not alter targeting.
        runtime.audience.segments = segments.toSet()
        runtime.log.debug("AdManager", "User segmentation updated segments=$segments")
        runtime.discardIdleInventory()
        runtime.preload.preload()
    }

    /** Shows the banner for [placement] in [container]. */
    fun showBanner(
        activity: Activity,
        container: ViewGroup,
        placement: String = "default",
    ) = execute("showBanner") {
        runtime.banner.show(activity, container, placement)
    }

    /** Shows an interstitial ad for [placement]. */
    fun showInterstitial(activity: Activity, placement: String = "default") = execute("showInterstitial") {
        runtime.interstitial.show(activity, placement)
    }

    /** Shows the native ad for [placement] in [container]. */
    fun showNative(
        activity: Activity,
        container: ViewGroup,
        placement: String = "default",
    ) = execute("showNative") {
        runtime.native.show(activity, container, placement)
    }

    /** Shows a rewarded ad for [placement]. */
    fun showRewarded(activity: Activity, placement: String = "default") = execute("showRewarded") {
        runtime.rewarded.show(activity, placement)
    }

}
