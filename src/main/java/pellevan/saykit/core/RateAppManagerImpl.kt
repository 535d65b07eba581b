/*
 * requestReview fetches review info from the Play review manager and gives up with a log line when
 * none comes. Otherwise it waits for a current activity and launches the review flow on the main
 * context. isShown starts from the flag that StorageImpl keeps.
 */
package pellevan.saykit.core

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The rate-app popup: shown once ([isShown], kept in [StorageImpl]); the Play In-App Review flow
 * runs over the game's current activity.
 */
class RateAppManagerImpl(val dependencies: Dependencies) {
    class Dependencies(
        val storage: StorageImpl,
        val eventTracker: Analytics,
        val coroutineScope: CoroutineScope,
        val coroutineContexts: CoroutineContextsImpl,
        val activityFlow: ActivityFlow,
        val reviewManager: Lazy<ReviewManager>,
        val logger: LogSink,
    )

    val isShown = MutableStateFlow(dependencies.storage.isRateAppShown)

    suspend fun requestReview() {
        val manager = dependencies.reviewManager.value
        /**
         * Bridges the Task callback into the coroutine; a failed task resumes with null rather
         * than throwing.
         */
        val info = suspendCancellableCoroutine<ReviewInfo?> { continuation ->
            manager.requestReviewFlow().addOnCompleteListener { task ->
                continuation.resume(if (task.isSuccessful) task.result else null)
            }
        }
        if (info == null) {
            dependencies.logger.log("[RateAppManager][requestReview] no review info")
            return
        }
        /**
         * Suspends until an activity is present.
         */
        val activity = dependencies.activityFlow.currentActivity.filterNotNull().first()
        /**
         * The Task that launchReviewFlow returns is not awaited, so requestReview returns once the
         * flow is launched.
         */
        withContext(dependencies.coroutineContexts.main.value) {
            manager.launchReviewFlow(activity, info)
        }
    }
}
