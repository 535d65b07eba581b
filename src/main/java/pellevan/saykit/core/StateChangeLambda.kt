/*
 * Reacts to a Boolean state change: true stops the retry timer, and false shows the banner only if
 * the controller wants it shown.
 */
package pellevan.saykit.core

internal class StateChangeLambda(
    private val controller: ConsoleController
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(state: Boolean) {
        if (state) {
            controller.deps.retryPolicy.stopTimer()
        } else if (controller.wantsToShow) {
            controller.showBanner()
        }
    }
}
