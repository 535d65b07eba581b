package pellevan.saykit

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.ServiceLocator
import pellevan.stubs.EventsServer

/**
 * Starts the SDK as Android and the game do (the provider, then the game's init), with its events
 * going to [events] one batch an event.
 */
fun startTheSdk(events: EventsServer) {
    RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
    ServiceLocator.eventsHost = events.url()
    ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
    val config = SayKitConfig(false, false, false, false, false, false, false, -1, false, true, false, null, listOf("button"), false)
    runBlocking {
        ServiceLocator.coroutineScopeLogic.value.launch { ServiceLocator.initializer.value.initIfNeeded(config, null, null) }.join()
    }
}
