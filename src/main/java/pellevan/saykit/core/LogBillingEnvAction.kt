/*
 * Sends the sk_billing_env analytics event, with the given JSON object serialized to a string as
 * its payload.
 */
package pellevan.saykit.core

import com.google.gson.JsonObject

internal class LogBillingEnvAction(private val reporter: BillingEnvReporter, private val json: JsonObject) {
    suspend fun run() {
        Analytics.track(
            reporter.host.analytics(),
            "sk_billing_env",
            json = json.toString()
        )
    }
}
