/*
 * Runs one-time app setup in loadFor: it sets a Crashlytics key, makes reflective static calls for
 * debug and analytics, and configures ads when the ads config is enabled. It then logs the SDK's
 * adapter statuses and emits the result into readyState. load waits on readyState and works only
 * after loadFor has set initialized. The ad size methods choose a tablet or phone size variant and
 * read its width and height reflectively.
 */
package pellevan.saykit.core

import com.amazon.aps.ads.model.ApsInitConfig
import com.google.ads.mediation.amazon.AmazonBidAdapterExtras
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import pellevan.saykit.platform.CrashlyticsReporter
import pellevan.shared.util.isTablet

class AppInitializer(private val deps: AppComponent3) :
    StateSource2,
    AppServices5 by deps {
    /**
     * Holds the status returned by logConfigEntries; it stays null until loadFor emits.
     */
    private val readyState = MutableStateFlow<Any?>(null)
    /**
     * Set once by loadFor; load does nothing while it is false.
     */
    private var initialized = false

    override suspend fun load() {
        if (!initialized) return
        // Waits for readyState before switching to the main dispatcher, whose block is empty.
        readyState.await()
        withContext((dispatchers as DispatchersImpl).main.value) {
        }
    }

    override suspend fun loadFor(target: LoadTarget) {
        // Setting the flag before any work means a second call, even one made while the first is
        // suspended, returns at once.
        if (initialized) return
        initialized = true

        val crashlyticsKey = StringDecoder.decode(byteArrayOf(), 121)
        // The Crashlytics value is the string form of whatever the reflective static call returns.
        val crashlyticsValue = Reflection.invokeStatic(
            StringDecoder.decode(byteArrayOf(), 142),
            StringDecoder.decode(byteArrayOf(), 64),
            arrayOf(),
        ).toString()
        (settings as CrashlyticsReporter).client.setCustomKey(crashlyticsKey, crashlyticsValue)

        val debugClassName = StringDecoder.decode(byteArrayOf(), 83)
        val debugMethodName = StringDecoder.decode(byteArrayOf(), 175)
        sessionTracker as SessionTrackerImpl
        // Passes whether the debug panel's debug flag is enabled as the single argument.
        Reflection.invokeStatic(
            debugClassName,
            debugMethodName,
            arrayOf<Any?>(isEnabled(DebugPanel.state.options.debugFlag())),
        )

        // The callback reports an analytics event once the reflected call completes
        Reflection.invokeStatic(
            StringDecoder.decode(byteArrayOf(), 71),
            StringDecoder.decode(byteArrayOf(), 51),
            arrayOf<Any?>(Runnable {
                analytics.logEvent(StringDecoder.decode(byteArrayOf(), 72), priority = 2L)
            }),
        )

        // Every ad-specific step runs only when the ads config is enabled.
        if ((adsState as AdsStateImpl).config().enabled) {
            val instance = Reflection.newInstance(StringDecoder.decode(byteArrayOf(), 57), arrayOf())
            val methodName = StringDecoder.decode(byteArrayOf(), 245)
            // The upper-cased device id is passed as a single-element list.
            val deviceId = (deviceInfo as DeviceInfoImpl).deviceId.uppercase()
            // The !! throws if the configuring call returns null.
            val configured = Reflection.invoke(instance, methodName, arrayOf<Any?>(listOf(deviceId)))!!
            val built = Reflection.invoke(configured, StringDecoder.decode(byteArrayOf(), 124), arrayOf())
            Reflection.invokeStatic(
                StringDecoder.decode(byteArrayOf(), 240),
                StringDecoder.decode(byteArrayOf(), 146),
                arrayOf(built),
            )

            sessionTracker as SessionTrackerImpl
            // Amazon APS testing mode is turned on only at level 2 or higher, so level 1 leaves it
            // off.
            if (DebugPanel.state.options.adsTestLevel() >= 2) {
                val config = ApsInitConfig()
                config.isTestingMode = true
                AmazonBidAdapterExtras.apsInitConfig = config
            }
        }

        val result = logConfigEntries()
        // Emitting releases any load call that is waiting on readyState.
        readyState.emit(result)

        if (!(adsState as AdsStateImpl).config().enabled) return
        // initialized is already true here, so load passes its guard and waits on the value just
        // emitted.
        load()
    }

    suspend fun logConfigEntries(): Any? {
        (logger as LoggerImpl).log(StringDecoder.decode(byteArrayOf(), 162))
        // initializeSdk runs on the background dispatcher, and the status it returns is both
        // logged and returned.
        val status = withContext((dispatchers as DispatchersImpl).background.value) {
            initializeSdk()
        }
        // The reflective call must return a Map; null fails the !! and any other type fails the
        // cast.
        val entries = Reflection.invoke(status, StringDecoder.decode(byteArrayOf(), 112), arrayOf())!!
        (entries as Map<*, *>).forEach { (key, value) ->
            (logger as LoggerImpl).log(
                StringDecoder.decode(byteArrayOf(), 36) + key +
                    StringDecoder.decode(byteArrayOf(), 235) +
                    value?.let { Reflection.invoke(it, StringDecoder.decode(byteArrayOf(), 39), arrayOf()) } +
                    StringDecoder.decode(byteArrayOf(), 244) +
                    StringDecoder.decode(byteArrayOf(), 40) +
                    value?.let { Reflection.invoke(it, StringDecoder.decode(byteArrayOf(), 179), arrayOf()) } +
                    StringDecoder.decode(byteArrayOf(), 177) +
                    value?.let { Reflection.invoke(it, StringDecoder.decode(byteArrayOf(), 147), arrayOf()) }
            )
        }
        // Returns the status object itself, not the map of entries.
        return status
    }

    override fun adWidth(): Int {
        // Reads the width from the chosen size object; a result that is not an Int makes the cast
        // throw.
        return Reflection.invoke(adSize(), StringDecoder.decode(byteArrayOf(), 223), arrayOf()) as Int
    }

    override fun adHeight(): Int {
        // Reads the height the same way as adWidth.
        return Reflection.invoke(adSize(), StringDecoder.decode(byteArrayOf(), 249), arrayOf()) as Int
    }

    /**
     * Nothing to release.
     */
    override fun release() {}

    // Picks the size variant matching the device form factor
    fun adSize(): Any {
        // The static field is looked up again on each call, and the !! throws if it is null.
        return Reflection.getStaticField(
            StringDecoder.decode(byteArrayOf(), 168),
            if (context.isTablet()) StringDecoder.decode(byteArrayOf(), 61) else StringDecoder.decode(byteArrayOf(), 161),
        )!!
    }
}
