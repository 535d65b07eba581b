package pellevan.saykit.core

internal class StateChangeLambda(
    private val controller: BannerManager
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(state: Boolean) {
        if (state) {
            controller.deps.retryPolicy.stopTimer()
        } else if (controller.wantsToShow) {
            controller.showBanner()
        }
    }
}
