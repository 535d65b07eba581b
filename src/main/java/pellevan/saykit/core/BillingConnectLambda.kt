/*
 * Starts the billing client's connection, passing it the connector object itself.
 */
package pellevan.saykit.core

internal class BillingConnectLambda(private val manager: BillingConnector) {

    suspend operator fun invoke() {
        manager.client.startConnection(manager)
    }
}
