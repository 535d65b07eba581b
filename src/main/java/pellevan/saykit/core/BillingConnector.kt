/*
 * Wraps the Play Billing client for the rest of billing: its setup and disconnect callbacks move a
 * state flow between three marker objects, and connect waits on that flow until it leaves
 * ConnectingState. Purchase updates that the store reports go into a shared flow, which purchase
 * flows and the manager's listener collect.
 */
package pellevan.saykit.core

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlin.coroutines.CoroutineContext

object ConnectedState
object ConnectingState
object DisconnectedState

class DispatcherHolder(@JvmField val dispatcher: CoroutineContext)

/** What the billing parts take from the SDK. */
interface BillingConnectorHost {
    fun getLogger(): Logger
    fun getDispatchers(): DispatcherHolder
}

/** The Play Billing client, its connection state and the purchases that the store reports. */
class BillingConnector(context: Context, val host: BillingConnectorHost) :
    BillingClient.StateListener, BillingClient.PurchasesUpdatedListener {

    val client: BillingClient = BillingClient.newBuilder(context).setListener(this).build()

    /**
     * Holds one of the three marker objects and starts at DisconnectedState, so nothing counts as
     * ready before setup has finished.
     */
    val state = MutableStateFlow<Any>(DisconnectedState)

    /**
     * There is no replay, so an update emitted while nobody collects is lost; the 16 buffer slots
     * let tryEmit return at once from the billing callback while collectors are slow.
     */
    val purchaseUpdates = MutableSharedFlow<Pair<BillingResult, List<Purchase>>>(extraBufferCapacity = 16)

    /** Connects unless connected and returns whether the client is ready. */
    suspend fun connect(): Boolean {
        // Runs ConnectBillingLambda on this connector, then reads the outcome from state.
        ConnectBillingLambda(this)()
        // Waits for the first state that is not ConnectingState and answers true only for
        // ConnectedState, so a DisconnectedState present at that moment answers false without
        // waiting.
        return state.first { it != ConnectingState } == ConnectedState
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        LogUtils.log(host.getLogger(), "GoogleBillingApi", "onBillingSetupFinished", "code=${result.responseCode}")
        // Any code other than OK counts as disconnected, so waiting connect calls answer false.
        state.value = if (result.responseCode == BillingClient.BillingResponseCode.OK) ConnectedState else DisconnectedState
    }

    override fun onBillingServiceDisconnected() {
        state.value = DisconnectedState
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // A null purchase list becomes empty, and the result travels with it so that collectors
        // can check the response code.
        purchaseUpdates.tryEmit(result to purchases.orEmpty())
    }
}
