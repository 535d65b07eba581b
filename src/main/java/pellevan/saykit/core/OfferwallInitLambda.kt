/*
 * Builds the offerwall activity's state from its web view, then dispatches that state through the
 * activity's jsBridge.
 */
package pellevan.saykit.core

import pellevan.saykit.feature.offerwall.OfferwallActivity

internal class OfferwallInitLambda(
    private val activity: OfferwallActivity,
) {
    suspend operator fun invoke() {
        val state = activity.prepareState(activity.webView)
        activity.jsBridge.dispatch(state)
    }
}
