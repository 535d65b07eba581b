/*
 * Emits the owner's pending deep link, which may be null, on its events flow, then clears it once
 * emit returns.
 */
package pellevan.saykit.core

internal class DeepLinkEmitLambda(
    private val owner: WebShopReturnMonitor,
) {
    suspend operator fun invoke(isResumed: Boolean) {
        LogUtils.log(owner.host.logger, "WebShopReturnMonitor", "onApplicationCreated", "App resumed. Emitting pending deep link. (${owner.pendingDeepLink})")
        owner.events.emit(owner.pendingDeepLink)
        owner.pendingDeepLink = null
    }
}
