/*
 * Runs event logging and billing callbacks as coroutines. Logging and generic work go through
 * launchSafely on getScope(). Billing results from the controller are relayed in new coroutines on
 * getCallbackScope().
 */
package pellevan.saykit.core

import kotlinx.coroutines.launch

internal class ContextDelegate(container: AppContainer) : BillingRequestHandler, CoreComponent by container {

    fun logEvent(adType: String, message: String) {
        launchSafely({ _ -> /* ignore */ }) {
            LogEventLambda(this@ContextDelegate, adType, message)()
        }
    }

    fun logEventWithFlag(adType: String, message: String, dryRun: Boolean) {
        launchSafely({ _ -> /* ignore */ }) {
            LogEventWithFlagLambda(this@ContextDelegate, adType, message, dryRun)()
        }
    }

    /**
     * Each call starts a new coroutine that hands block and onSuccess to SafeLaunchLambda. Every
     * caller in this class passes a no-op onSuccess.
     */
    fun launchSafely(onSuccess: (r: Unit) -> Unit, block: suspend () -> Unit) {
        getScope().launch {
            SafeLaunchLambda(block, this@ContextDelegate, onSuccess)()
        }
    }

    /**
     * Replaces the billing controller's callback, and the cast requires the request queue to be a
     * BillingController. Each pair of lists the controller reports is forwarded to callback
     * through a new coroutine.
     */
    fun setCallback(callback: (purchase: List<Any>, product: List<Any>) -> Unit) {
        (getRequestQueue() as BillingController).callback = { first: List<Any>, second: List<Any> ->
            launchWithLists(callback, first, second)
        }
    }

    private fun launchWithLists(callback: (first: List<Any>, second: List<Any>) -> Unit, first: List<Any>, second: List<Any>) {
        // Uses getCallbackScope rather than getScope, so billing callbacks run in whatever context
        // that scope provides.
        getCallbackScope().launch {
            CallbackDispatchLambda(this@ContextDelegate, first, second, callback)()
        }
    }

    fun runWithIgnore(block: suspend () -> Unit) {
        launchSafely({ _ -> /* ignore */ }, block)
    }
}
