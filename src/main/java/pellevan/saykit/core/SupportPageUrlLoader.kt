/*
 * Shows the loading indicator and the web view and hides the error view. It then suspends until
 * the view model's url flow yields its first non-null value and loads that URL.
 */
package pellevan.saykit.core

import androidx.core.view.isGone
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import pellevan.saykit.feature.support_page.SupportPageActivity

internal class SupportPageUrlLoader(private val activity: SupportPageActivity) {
    suspend fun run() {
        activity.binding.loading.isVisible = true
        activity.binding.error.isGone = true
        activity.binding.webView.isVisible = true
        // Because first() stops collecting after one URL, later url changes are not loaded by this
        // call.
        activity.viewModel
            .url
            .filterNotNull()
            .first()
            .let(activity.binding.webView::loadUrl)
    }
}
