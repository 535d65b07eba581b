/*
 * Calls the owner's reward callback with the given string, if one is set. Any Throwable it throws
 * is not propagated: it is logged under the tag, sent to analytics as an error and reported to the
 * crash reporter.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

internal class RewardCallbackInvoker(
    private val owner: OfferwallManager,
    private val callback: String,
    private val tag: String,
) {
    suspend fun invoke(scope: CoroutineScope) {
        try {
            owner.rewardCallback?.invoke(callback)
        } catch (e: Throwable) {
            owner.delegate.logger.error(tag, e)
            owner.delegate.analytics.logError(
                "sk_exception",
                message = tag,
                error = e.message
            )
            owner.delegate.crashReporter.report(e)
        }
    }
}
