/*
 * Wraps an SDK event sink so that every callback is posted through the dispatcher. It is delivered
 * only if the slot still belongs to the inventory and carries the request epoch captured when the
 * bridge was built.
 */
package pellevan.saykit.feature.ad

internal class AdSdkEventBridge(
    private val slot: AdInventorySlot,
    private val epoch: Int,
    private val inventory: AdInventory,
    private val dispatcher: AdDispatcher,
    private val sink: AdSdkEvents
) : AdSdkEvents {

    override fun clicked() = forward { sink.clicked() }

    override fun closed() = forward { sink.closed() }

    override fun failed(message: String) = forward { sink.failed(message) }

    override fun loaded() = forward { sink.loaded() }

    override fun revenue(value: Double, currency: String) = forward { sink.revenue(value, currency) }

    override fun rewarded(amount: Int, currency: String) = forward { sink.rewarded(amount, currency) }

    override fun shown() = forward { sink.shown() }

    // Events from a slot that was replaced or re-requested are dropped
    private fun forward(action: () -> Unit) {
        dispatcher.dispatch {
            // Both checks run when the dispatched block executes, so a slot re-requested in
            // between (new epoch) has the stale event dropped.
            if (inventory.owns(slot) && slot.requestEpoch == epoch) {
                action()
            }
        }
    }
}
