package pellevan.saykit

import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.InitializerImpl
import pellevan.saykit.core.LogSink
import pellevan.saykit.core.ServiceLocator
import pellevan.stubs.EventsServer

/**
 * Starts the SDK as Android and the game do (the provider, then the game's init), with its events
 * going to [events] one batch an event.
 */
fun startTheSdk(events: EventsServer) {
    RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
    giveTheGamesFacebookAppId()
    ServiceLocator.eventsHost = events.url()
    ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
    // No automatic banner: the console's tests show it themselves
    val config = SayKitConfig(false, false, true, false, false, false, false, -1, false, true, false, null, listOf("button"), false)
    runBlocking {
        ServiceLocator.coroutineScopeLogic.value.launch { ServiceLocator.initializer.value.initIfNeeded(config, null, null) }.join()
    }
}

/**
 * Runs SayKit's init with a plain game config, as the game does, on the logic scope, on an
 * initializer of its own (the SDK's runs once in a process, and other tests may have run it).
 */
fun runInit(debugMenuTriggers: List<String> = emptyList()): InitializerImpl {
    giveTheGamesFacebookAppId()
    val initializer = InitializerImpl(LogSink(false), ServiceLocator.remoteConfigManager)
    val config = SayKitConfig(
        attributionConfigUpdate = false, customNotificationRequest = false, disableAutoBanner = true,
        disableAutoBannerTimeouts = false, disableBanner = false, disableInterstitial = false,
        enableSmartInterstitials = false, overrideAnalyticSegment = -1, disablePurchaseValidation = false,
        disableBilling = true, facebookAutoLoggingEnabled = false, playerId = null,
        debugMenuTriggers = debugMenuTriggers, enablePreinstallAttribution = false,
    )
    runBlocking { ServiceLocator.coroutineScopeLogic.value.launch { initializer.initIfNeeded(config, null, null) }.join() }
    assertEquals(SayKitInitState.Done, initializer.state)
    return initializer
}

/** The game's Facebook app id and client token, as its merged manifest gives them (and the Unity host), for init's Facebook start. */
fun giveTheGamesFacebookAppId() {
    val app = RuntimeEnvironment.getApplication()
    val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
    metaData.putString("com.facebook.sdk.ApplicationId", "100")
    metaData.putString("com.facebook.sdk.ClientToken", "game-client-token")
}

/** Runs a `SayKit` call that moves to the main thread, as the game's coroutine does, idling the main looper until it ends. */
fun onMain(block: suspend () -> Unit) {
    val job = CoroutineScope(Dispatchers.Unconfined).launch { block() }
    while (!job.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Waits for what `SayKit` launched on the SDK's logic scope, which runs one job at a time. */
fun settle() = runBlocking { ServiceLocator.coroutineScopeLogic.value.launch { }.join() }

/** Runs the main looper until [condition] holds, for 20 seconds at the most, and asserts it. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(condition())
}

/** Collects what [flow] emits from now on, on the SDK's logic scope. */
fun <T> collect(flow: Flow<T>): List<T> {
    val items = CopyOnWriteArrayList<T>()
    ServiceLocator.coroutineScopeLogic.value.launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { items.add(it) } }
    return items
}
