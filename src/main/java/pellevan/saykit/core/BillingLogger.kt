/*
 * Writes one billing log entry tagged "BillingManager" through the host's logger, using the
 * operation name and the request's string form.
 */
package pellevan.saykit.core

internal class BillingLogger(private val context: BillingController, private val operation: String, private val payload: PurchaseRequest) {

    suspend fun log() {
        LogUtils.log(context.host.logger, TAG, operation, payload.toString())
    }

    companion object {
        private const val TAG = "BillingManager"
    }

}
