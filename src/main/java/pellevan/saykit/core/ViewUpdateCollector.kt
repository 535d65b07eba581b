/*
 * Runs a ViewUpdateAction for one view and value on the presenter's main coroutine context.
 * Callers may suspend from any context, because the view work always switches to main.
 */
package pellevan.saykit.core

import android.view.View

import kotlinx.coroutines.withContext

internal class ViewUpdateCollector(
    private val viewModel: BannerPresenter,
    private val view: View,
    private val value: Any?,
) {

    internal suspend fun collect() {
        withContext((viewModel.presenterSource.coroutineContexts as CoroutineContextsImpl).main.value) {
            ViewUpdateAction(view, value).run()
        }
    }
}
