package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/**
 * Opens [url] outside the app.
 *
 * Body: suspend-await an activity from the tracker's flow, build an `ACTION_VIEW`
 * intent for the URL, add `FLAG_ACTIVITY_NEW_TASK` and `startActivity`.
 */
internal class UrlOpenLambda(
    private val owner: MainDispatcherBridge,
    private val url: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = awaitActivity((owner.components.activityTracker as ActivityTrackerImpl).activityFlow)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
