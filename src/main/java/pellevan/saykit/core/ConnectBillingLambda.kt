/*
 * Guards billing setup with the connector's shared state flow, then runs BillingConnectLambda on
 * the dispatcher that the host supplies.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

// Starts the billing connection unless it is already connected or connecting.
internal class ConnectBillingLambda(
    private val connector: BillingConnector,
) {
    suspend operator fun invoke() {
        val state = connector.state.value
        if (state == ConnectedState) return
        if (state == ConnectingState) return
        // Emitting before the dispatcher switch lets later calls see ConnectingState and return
        // early.
        connector.state.emit(ConnectingState)
        LogUtils.log(connector.host.getLogger(), "GoogleBillingApi", "connect", "start connection")
        // Throws ClassCastException unless getDispatchers returns a DispatcherHolder.
        val context = (connector.host.getDispatchers() as DispatcherHolder).dispatcher
        withContext(context) { BillingConnectLambda(connector).invoke() }
    }
}
