/*
 * Builds a JSON token from the request id and extra and turns it into the support URL. It then
 * waits for an activity and starts SupportPageActivity with the URL as an extra.
 */
package pellevan.saykit.core

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import pellevan.saykit.feature.support_page.SupportPageActivity

/** Starts the support page over the game's current activity, with the support URL of this request. */
class QueueSupportPage(
    private val controller: SupportCallbackHolder,
    private val requestId: String?,
    private val extra: String?,
) {
    suspend fun invoke(scope: CoroutineScope) {
        val component = ServiceLocator.appComponent.value
        val token = SupportPageJsonFactory(component).createJson(requestId, extra)
        val url = SupportUrlFactory(component).create(token)
        // Suspends until the current activity is non-null, then takes only that first one.
        val activity = controller.storage.currentActivity.filterNotNull().first()
        activity.startActivity(Intent(activity, SupportPageActivity::class.java).putExtra(SupportPageActivity.EXTRA_URL, url))
    }
}
