/*
 * Stores the incoming result, then returns whatever the owning presenter's postToDispatcher yields
 * for code 1000667.
 */
package pellevan.saykit.core

internal class SuspendResultContinuation(
    private val owner: NotificationPresenter,
) {
    private var result: Any? = null

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        return owner.postToDispatcher(1000667)
    }
}
