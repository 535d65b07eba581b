/*
 * Initializes a reflectively accessed ad SDK once from an SdkConfig, then logs any configured ad
 * unit ids that the SDK was not given. loadFor sets started, builds an init configuration and
 * suspends in initializeSdk until the initialization callback resumes it. It then applies privacy
 * and Amazon setup when the config asks for them, publishes the SDK into stateFlow and runs setup.
 * load and setup return early until loadFor has set started, and events from eventBus, adCache and
 * bannerCache rerun setup. width and height read the size of an ad format that differs between
 * tablets and phones.
 */
package pellevan.saykit.core

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine

import pellevan.shared.util.isTablet
import pellevan.shared.util.trimOrNullIfBlank

internal class StartupController(
    services: DefaultAppComponent,
) : StateSource2, AppComponent3 by services {

    // Holds the SDK instance once it has been created
    private val stateFlow = MutableStateFlow<Any?>(null)

    /**
     * Set at the start of loadFor, before any suspension, so a second loadFor call returns
     * immediately; nothing here clears it.
     */
    private var started = false

    /**
     * Guards knownItems and reportedItems, which loadFor writes and setup reads and updates from
     * flow collectors.
     */
    private val lock = Any()
    /**
     * Ad unit ids the SDK was initialized with, taken from sdkConfig.knownAdUnitIds; empty when
     * that is null.
     */
    private var knownItems = emptySet<String>()
    /**
     * The last set of unknown ids that setup logged, so the same set is not logged twice.
     */
    private var reportedItems = emptySet<String>()

    /**
     * Returns at once when loadFor has not run; otherwise it waits through awaitNotNull for the
     * SDK to be published, then makes one reflective call on it.
     */
    override suspend fun load() {
        if (!started) return

        val sdk = stateFlow.awaitNotNull()
        Reflect.call(sdk, StringDecoder.decode(byteArrayOf(), 42))
    }

    override suspend fun loadFor(sdkConfig: SdkConfig) {
        if (started) return
        started = true

        // The !! and the cast throw if the static field is null or not a String.
        crashReporter.setCustomKey(
            StringDecoder.decode(byteArrayOf(), 154),
            Reflect.getStaticField(
                StringDecoder.decode(byteArrayOf(), 54),
                StringDecoder.decode(byteArrayOf(), 135),
            )!! as String,
        )

        Reflect.callStatic(
            StringDecoder.decode(byteArrayOf(), 250),
            StringDecoder.decode(byteArrayOf(), 219),
            isEnabled(keys.keySayKitThreadCrashHandler),
        )

        // Registers a Runnable through a static call; each time it runs, an event with value 1 is
        // logged.
        Reflect.callStatic(
            StringDecoder.decode(byteArrayOf(), 65),
            StringDecoder.decode(byteArrayOf(), 95),
            Runnable {
                sdkLogger.logEvent(StringDecoder.decode(byteArrayOf(), 224), value = 1L)
            },
        )

        // Null when the package-list switch is on, which skips the builder call below; otherwise
        // the interstitial, rewarded, banner, mrec and extra id lists are merged in that order.
        val packages = if (isEnabled(keys.keySayKitDisablePackageList)) {
            null
        } else {
            ListMerger.concat(
                ListMerger.concat(
                    ListMerger.concat(
                        ListMerger.concat(sdkConfig.interstitialAdUnitIds, sdkConfig.rewardedAdUnitIds),
                        sdkConfig.bannerAdUnitIds,
                    ),
                    sdkConfig.mrecAdUnitIds,
                ),
                config.current().extra.adUnitIds,
            )
        }

        // Names that networkMapper maps to null are dropped, and a blank or null joined result
        // becomes null.
        val packagesValue = sdkConfig.networkNames
            ?.mapNotNull(networkMapper::map)
            ?.joinToString(StringDecoder.decode(byteArrayOf(), 124))
            ?.trimOrNullIfBlank()

        // The init configuration is made in steps: a builder from the sdk key, a call with a
        // static field value, the optional package list, then a final call that yields initConfig.
        val initBuilder = Reflect.callStatic(
            StringDecoder.decode(byteArrayOf(), 18),
            StringDecoder.decode(byteArrayOf(), 195),
            sdkConfig.sdkKey,
        )!!
        val builder = Reflect.call(
            initBuilder,
            StringDecoder.decode(byteArrayOf(), 52),
            Reflect.getStaticField(
                StringDecoder.decode(byteArrayOf(), 127),
                StringDecoder.decode(byteArrayOf(), 217),
            ),
        )!!
        if (packages != null) {
            Reflect.call(builder, StringDecoder.decode(byteArrayOf(), 225), packages)
        }
        val initConfig = Reflect.call(builder, StringDecoder.decode(byteArrayOf(), 9))!!

        // The network string and installation id go into the SDK settings before initialization
        // starts.
        val sdk = Reflect.callStatic(
            StringDecoder.decode(byteArrayOf(), 209),
            StringDecoder.decode(byteArrayOf(), 107),
            context,
        )!!
        val sdkSettings = Reflect.call(sdk, StringDecoder.decode(byteArrayOf(), 74))!!
        Reflect.call(
            sdkSettings,
            StringDecoder.decode(byteArrayOf(), 76),
            keys.keySayKitNetworks,
            packagesValue,
        )
        Reflect.call(sdkSettings, StringDecoder.decode(byteArrayOf(), 191), settingsStore.installationId)

        // Suspends here, so the privacy, Amazon and event setup below run only after the
        // initialization callback.
        initializeSdk(sdk, initConfig)

        // When privacy is restricted, one call is made on the SDK and two privacy settings are set
        // to true.
        if (config.current().privacyRestricted) {
            Reflect.call(sdk, StringDecoder.decode(byteArrayOf(), 142))
            val privacySettings = Reflect.call(sdk, StringDecoder.decode(byteArrayOf(), 64))!!
            Reflect.call(privacySettings, StringDecoder.decode(byteArrayOf(), 83), true)
            Reflect.call(privacySettings, StringDecoder.decode(byteArrayOf(), 175), true)
        }

        // Registration runs at most once per bidder because of the initialized flag, and only with
        // an app key; the cast throws if bidder is not an AmazonBidder.
        if (config.current().amazonEnabled) {
            val appKey = config.current().amazonAppKey
            if (appKey != null) {
                val amazonBidder = bidder as AmazonBidder
                if (!amazonBidder.initialized) {
                    amazonBidder.networkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
                    AdRegistration.getInstance(appKey, amazonBidder.services.context)
                    AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                    AdRegistration.setMRAIDSupportedVersions(
                        arrayOf(
                            StringDecoder.decode(byteArrayOf(), 205),
                            StringDecoder.decode(byteArrayOf(), 143),
                            StringDecoder.decode(byteArrayOf(), 169),
                        )
                    )
                    amazonBidder.initialized = true
                }
            }
        }

        // Written under the same lock that setup reads it under.
        synchronized(lock) {
            knownItems = sdkConfig.knownAdUnitIds?.toSet()
                ?: emptySet()
        }

        // The collectors start before stateFlow is set, so an early event reaches setup while
        // stateFlow is still null and setup just returns.
        eventBus.events
            .filter { it != null }
            .filter { started }
            .onEach { setup() }
            .launchIn(scope)

        adCache.events
            .filter { it != null }
            .filter { started }
            .onEach { setup() }
            .launchIn(scope)

        bannerCache.events
            .filter { it != null }
            .filter { started }
            .onEach { setup() }
            .launchIn(scope)

        // Publishing the SDK releases any waiting load and lets setup proceed; the direct setup
        // call then covers ids already in the config.
        stateFlow.value = sdk

        setup()
    }

    // Starts the SDK and suspends until its initialization listener reports back
    suspend fun initializeSdk(sdk: Any, settings: Any) {
        // The continuation is handed to InitializationHandler inside a reflective proxy, and the
        // coroutine resumes with whatever configuration that handler passes back.
        val configuration = suspendCancellableCoroutine<Any?> { continuation ->
            Reflect.call(
                sdk,
                StringDecoder.decode(byteArrayOf(), 249),
                settings,
                Reflect.createProxy(StringDecoder.decode(byteArrayOf(), 223), InitializationHandler(continuation)),
            )
        }
        countryCode.value =
            (Reflect.call(configuration, StringDecoder.decode(byteArrayOf(), 121)) as String?).trimOrNullIfBlank()
    }

    /**
     * On any Throwable it reports the error, logs the raw list and returns null so the caller can
     * still log.
     */
    fun toJson(packages: ArrayList<*>): String? = try {
        val converter = jsonConverter as GsonJsonConverter
        converter.gsonProvider.gson().toJson(packages, object : TypeToken<List<WaterfallEntry>>() {}.type)
    } catch (e: Throwable) {
        crashReporter.report(e)

        val details = StringDecoder.decode(byteArrayOf(), 57) + packages
        sdkLogger.log(
            StringDecoder.decode(byteArrayOf(), 245),
            details = details,
            extra = e.message,
        )
        null
    }

    /**
     * Logs nothing when there is no waterfall; otherwise the log carries total latency, entry
     * count, the entries as JSON and the status.
     */
    fun AdLoadResult.logReport(text: String) {
        val report = waterfall()
            ?: return

        val transactions = report.items.mapTo(ArrayList()) {
            WaterfallEntry(it.network, it.placement, it.result, it.latency.inWholeMilliseconds, it.errorCode, it.errorMessage)
        }

        sdkLogger.log(
            text,
            duration = report.latency.inWholeMilliseconds.toInt(),
            count = transactions.size,
            details = toJson(transactions),
            extra = status().toString(),
        )
    }

    // Reports configured ad unit ids that the SDK was not initialized with
    override fun setup() {
        if (!started) return
        val sdk = stateFlow.value ?: return

        val adsConfig = config.current()
        val maxNetwork = AdNetwork.Max
        val fullscreenIds = ListMerger.concat(adsConfig.interstitial.adUnitIds, adsConfig.rewarded.adUnitIds)
        // Only banners on the Max network count, and an empty list becomes null before it goes to
        // concat.
        val maxBannerIds = ((adsConfig.banners.primary ?: emptyList()) + (adsConfig.banners.secondary ?: emptyList()))
            .filter { it.network == maxNetwork }
            .map { it.adUnitId }
        val withBanners = ListMerger.concat(fullscreenIds, maxBannerIds.ifEmpty { null })
        val customFormats = ListMerger.concat(withBanners, adsConfig.extra.adUnitIds)
            ?.toSet() ?: emptySet()

        synchronized(lock) {
            // Example: config ids {a,b,c} with known {a} give fresh {b,c}, which is logged and
            // stored. A later fresh {b} is a subset of {b,c} and is skipped, while {b,d} is logged
            // and replaces reportedItems.
            val freshItems = customFormats - knownItems
            if (freshItems.isEmpty() || (freshItems - reportedItems).isEmpty()) return

            reportedItems = freshItems

            val addedItemsMessage = freshItems.joinToString(StringDecoder.decode(byteArrayOf(), 128))

            sdkLogger.log(
                StringDecoder.decode(byteArrayOf(), 98),
                details = addedItemsMessage,
            )

            // The same message is also passed to a reflective call on an object obtained from the
            // SDK.
            val target = Reflect.call(sdk, StringDecoder.decode(byteArrayOf(), 159))!!
            Reflect.call(
                target,
                StringDecoder.decode(byteArrayOf(), 137),
                StringDecoder.decode(byteArrayOf(), 238),
                addedItemsMessage,
            )
        }
    }

    /**
     * width and height each read a size from adFormat through two reflective calls and clamp
     * negative values to 0.
     */
    override fun width(): Int {
        val size = Reflect.call(adFormat(), StringDecoder.decode(byteArrayOf(), 27))!!
        val value = Reflect.call(size, StringDecoder.decode(byteArrayOf(), 134))!!
        return (value as Int).coerceAtLeast(0)
    }

    override fun height(): Int {
        val size = Reflect.call(adFormat(), StringDecoder.decode(byteArrayOf(), 196))!!
        val value = Reflect.call(size, StringDecoder.decode(byteArrayOf(), 246))!!
        return (value as Int).coerceAtLeast(0)
    }

    /**
     * The format chosen depends only on whether the context is a tablet.
     */
    fun adFormat(): Any {
        if (context.isTablet()) {
            return Reflect.getStaticField(
                StringDecoder.decode(byteArrayOf(), 17),
                StringDecoder.decode(byteArrayOf(), 168),
            )!!
        }
        return Reflect.getStaticField(
            StringDecoder.decode(byteArrayOf(), 61),
            StringDecoder.decode(byteArrayOf(), 161),
        )!!
    }
}
