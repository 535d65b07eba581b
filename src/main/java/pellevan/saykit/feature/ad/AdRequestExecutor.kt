/*
 * Runs one load attempt for an inventory slot and turns SDK callbacks into slot state changes and
 * observer calls. Each attempt destroys the old handle, bumps the attempt count and request epoch,
 * arms a timeout, then creates and loads a new handle. A failure while LOADING either schedules
 * start again after the retry delay or reports a final failure. All progress is kept on the slot
 * itself: state, attempt, requestEpoch, handle, timeout and retryTask.
 */
package pellevan.saykit.feature.ad

internal class AdRequestExecutor(
    private val factory: AdSdkHandleFactory,
    private val inventory: AdInventory,
    private val retry: AdRetrySchedule,
    private val dispatcher: AdDispatcher,
    private val clock: AdClock,
    private val relay: AdEventRelay,
) {
    fun start(slot: AdInventorySlot, observer: AdSlotObserver) {
        // This check also applies to retries, since they re-enter through start.
        if (!inventory.owns(slot)) return

        slot.handle?.destroy()
        slot.attempt += 1
        // The epoch captured here is handed to the bridge below, so later bumps make the slot's
        // value differ from this request's.
        val epoch = ++slot.requestEpoch
        slot.state = AdSlotState.LOADING
        val unit = retry.unit(slot.ticket, slot.attempt)
        relay.publish(
            slot.ticket,
            "load_started",
            "attempt=${slot.attempt}, provider=${unit.mediation}, unit=${unit.id}",
        )

        val events = object : AdSdkEvents {
            override fun loaded() {
                // A late loaded after a timeout or failure has moved the slot out of LOADING is
                // dropped.
                if (slot.state != AdSlotState.LOADING) return
                dispatcher.cancel(slot.timeout)
                slot.loadedAt = clock.now()
                slot.state = AdSlotState.READY
                observer.loaded(slot)
            }

            override fun failed(message: String) {
                dispatcher.cancel(slot.timeout)
                when (slot.state) {
                    AdSlotState.LOADING -> {
                        val delay = retry.delay(slot.ticket, slot.attempt)
                        slot.state = if (delay == null) AdSlotState.FAILED else AdSlotState.WAITING_RETRY
                        // Bumping the epoch puts it out of step with the value held by this
                        // request's bridge.
                        slot.requestEpoch += 1
                        slot.handle?.destroy()
                        if (delay == null) observer.failed(slot, message) else {
                            relay.publish(slot.ticket, "load_retry", "message=$message, delayMs=$delay")
                            slot.retryTask = dispatcher.after(delay) { start(slot, observer) }
                        }
                    }
                    // A failure after the ad was ready or on screen ends the slot without a retry.
                    AdSlotState.READY, AdSlotState.PRESENTING -> {
                        slot.state = AdSlotState.FAILED
                        observer.failed(slot, message)
                    }
                    else -> Unit
                }
            }

            override fun shown() = observer.shown(slot)

            override fun revenue(value: Double, currency: String) = observer.revenue(slot, value, currency)

            override fun clicked() = observer.clicked(slot)

            override fun rewarded(amount: Int, currency: String) = observer.rewarded(slot, amount, currency)

            override fun closed() {
                slot.state = AdSlotState.CLOSED
                observer.closed(slot)
            }
        }
        val safeEvents = AdSdkEventBridge(slot, epoch, inventory, dispatcher, events)
        // The timeout goes through the same bridge as SDK callbacks and is armed before the handle
        // exists, so a stalled create or load still fails.
        slot.timeout = dispatcher.after(slot.ticket.rule.loadTimeoutMs) {
            safeEvents.failed("Ad load exceeded ${slot.ticket.rule.loadTimeoutMs}ms")
        }
        try {
            val handle = factory.create(slot.ticket, unit)
            slot.handle = handle
            handle.load(safeEvents)
        } catch (t: Throwable) {
            // Exceptions from create or load join the normal failure path, including retries.
            safeEvents.failed(t.message ?: "Ad request failed")
        }
    }
}
