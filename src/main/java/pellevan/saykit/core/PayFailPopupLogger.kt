/*
 * Logs the pay-fail popup analytics event through the host's SDK logger, tagged with the source
 * and how the popup closed.
 */
package pellevan.saykit.core

class PayFailPopupLogger(
    private val host: LogContext,
    private val resultType: PayFailResultType,
    private val source: String
) {
    fun log() {
        // Positive maps to close_store; every other result type maps to close_btn.
        val allowedValues = if (resultType == PayFailResultType.Positive) "close_store" else "close_btn"
        logAnalyticEvent(
            host.sdkContext.getLogger(),
            eventType = "sk_saypay_fail_popup",
            value = allowedValues,
            source = source
        )
    }
}
