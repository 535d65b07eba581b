/*
 * Sends an iap_sdk_check analytics event through the launch context's delegate, with availability
 * as value 1 or 0 and the captured error and result as the message.
 */
package pellevan.saykit.core

class IapCheckLogLambda(
    private val `$this_launch`: LogContext,
    private val `$available`: Boolean,
    private val `$error`: String?,
    private val `$result`: String?
) {
    suspend operator fun invoke() {
        Analytics.track(
            `$this_launch`.delegate.analytics,
            "iap_sdk_check",
            value = if (`$available`) 1L else 0L,
            error = `$error`,
            message = `$result`
        )
    }
}
