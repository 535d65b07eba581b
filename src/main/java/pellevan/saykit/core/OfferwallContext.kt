/*
 * Bundles the logger, analytics, debug settings, error logger, activity flow, Android context,
 * coroutine scope and session source that offerwall code reads.
 */
package pellevan.saykit.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** The parts that the offerwall takes. */
interface OfferwallContext {
    val logger: Logger
    val eventTracker: Analytics
    val configProvider: DebugSettings
    val errorLogger: ErrorLoggerProvider
    val activityFlow: ActivityFlow
    val context: Context
    val coroutineScope: CoroutineScope
    val sessionSource: OfferwallSessionSource
}
