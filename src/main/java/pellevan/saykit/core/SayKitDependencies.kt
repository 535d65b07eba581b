/*
 * Declares two sets of dependencies for the analytics code. Implementers expose parts such as the
 * logger, the clock, the dispatchers and the analytics database as read-only properties.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import pellevan.saykit.analytics.EventsSender
import pellevan.saykit.feature.analytics.database.AnalyticsDatabase
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

/** What [AnalyticsEventsHandler] works with. */
interface SayKitDependencies {
    val logger: LogSink
    val eventStorage: EventStorage
    val analytics: Analytics
    val remoteConfig: AnalyticsConfigSource
    val timeDiffer: TimeDiffer
    val networkState: NetworkState
    /**
     * This is typed as the kotlinx Dispatchers object itself, so users pick the dispatcher they
     * need from it.
     */
    val dispatchers: Dispatchers
    val currentDuration: CurrentDuration
    val sender: EventsSender
    val errors: Any
    val analyticsDb: AnalyticsDatabase
    /**
     * Two scopes are exposed, scope and appScope, and implementers supply both.
     */
    val scope: CoroutineScope
    val appScope: CoroutineScope
}

/** What [AnalyticsStorage] works with. */
interface StorageEnvironment {
    val logger: LogSink
    val eventEncoder: EventPayloadCodec
    val currentDuration: CurrentDuration
    val dispatchers: Dispatchers
    val analyticsDatabase: AnalyticsDatabase
    val errorReporter: Any
    val analyticsTracker: Analytics
    val storagePreparer: StoragePreparer
}
