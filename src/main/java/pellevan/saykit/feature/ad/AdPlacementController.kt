/*
 * Runs the load and show lifecycle of one ad format across placements. load asks the planner for a
 * ticket, stores a new inventory slot and starts the executor with this controller as the
 * observer. The handle then reports back through the AdSlotObserver callbacks. show gates
 * presentation on readiness, activity state, eligibility and the shared presentation lock.
 * Callbacks update the exposure ledger and session, publish events through the relay, release the
 * lock on failure or close, and can preload the next ad after a close.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.view.ViewGroup

internal open class AdPlacementController(
    val format: AdFormat,
    private val planner: AdRequestPlanner,
    private val inventory: AdInventory,
    private val executor: AdRequestExecutor,
    private val eligibility: AdEligibilityPolicy,
    private val ledger: AdExposureLedger,
    private val session: AdSessionState,
    private val lock: AdPresentationLock,
    private val relay: AdEventRelay,
    private val clock: AdClock,
    private val dispatcher: AdDispatcher,
    private val log: AdLog
) : AdSlotObserver {

    fun load(placement: String) {
        val existing = inventory.find(format, placement)
        // A load is skipped only when a slot from the current planner generation is already in
        // flight, waiting to retry, presenting, or fully ready. A stale generation, a FAILED
        // state, or an expired ad triggers a fresh plan.
        if (existing != null &&
            existing.ticket.generation == planner.generation &&
            (existing.state in setOf(AdSlotState.LOADING, AdSlotState.WAITING_RETRY, AdSlotState.PRESENTING) ||
                isReady(placement))
        ) return
        val ticket = planner.plan(format, placement)
        // With no matching rule the listener gets an error and no slot is stored.
        if (ticket == null) {
            log.warning("PlacementController", "No active $format route for placement=$placement")
            relay.listener?.onAdError(format.wireName, placement, "No matching ad configuration")
            return
        }
        val slot = AdInventorySlot(ticket)
        inventory.put(slot)
        executor.start(slot, this)
    }

    fun isReady(placement: String): Boolean {
        val slot = inventory.find(format, placement) ?: return false
        return slot.ticket.generation == planner.generation &&
            slot.state == AdSlotState.READY &&
            clock.now() - slot.loadedAt < 55 * 60 * 1_000L &&
            slot.handle?.ready == true
    }

    fun show(activity: Activity, placement: String, container: ViewGroup? = null): Boolean {
        val slot = inventory.find(format, placement)
        // A miss both returns false and starts a load, so a retry of show later may succeed.
        if (!isReady(placement) || slot == null) {
            log.debug("Presentation", "No ready ${format.wireName} inventory for placement=$placement; scheduling load")
            load(placement)
            return false
        }
        // A finishing or destroyed activity returns false without scheduling a load or publishing
        // an event.
        if (activity.isFinishing || activity.isDestroyed) return false
        eligibility.rejection(slot.ticket)?.let {
            relay.publish(slot.ticket, "show_rejected", it)
            return false
        }
        if (!lock.acquire(slot.ticket)) {
            relay.publish(slot.ticket, "show_rejected", "another fullscreen ad is already presenting")
            return false
        }

        // The state is set before show so the shown() callback, which requires PRESENTING, accepts
        // the impression even if the SDK reports it synchronously.
        slot.state = AdSlotState.PRESENTING
        relay.publish(slot.ticket, "show_requested", "rule=${slot.ticket.rule.id}")
        // Exceptions from the handle, such as its not-ready check, mark the slot FAILED and go
        // through failed(), which also releases the lock acquired above.
        return runCatching {
            requireNotNull(slot.handle).show(activity, container, placement)
        }.onFailure { error ->
            slot.state = AdSlotState.FAILED
            failed(slot, error.message ?: "Unable to present ad")
        }.isSuccess
    }

    fun hide(placement: String) {
        // The lock is released before the slot is removed, because removal makes the ticket
        // unreachable.
        inventory.find(format, placement)?.let { lock.release(it.ticket) }
        inventory.remove(format, placement)
        log.debug("Presentation", "Removed ${format.wireName} placement=$placement")
    }

    override fun loaded(slot: AdInventorySlot) {
        relay.publish(slot.ticket, "load_completed", "attempts=${slot.attempt}") {
            onAdLoaded(format.wireName, slot.ticket.placement)
        }
    }

    override fun shown(slot: AdInventorySlot) {
        // Only the first impression per slot, while presenting, is recorded in the ledger.
        if (slot.impressionRecorded || slot.state != AdSlotState.PRESENTING) return
        slot.impressionRecorded = true
        ledger.record(slot.ticket)
        if (format == AdFormat.REWARDED) {
            session.rewarded(slot.ticket.rule.resetsInterstitialTimer)
        }
        relay.publish(slot.ticket, "impression", "rule=${slot.ticket.rule.id}") {
            onAdShown(format.wireName, slot.ticket.placement)
        }
    }

    override fun clicked(slot: AdInventorySlot) {
        relay.publish(slot.ticket, "clicked") {
            onAdClicked(format.wireName, slot.ticket.placement)
        }
    }

    override fun failed(slot: AdInventorySlot, message: String) {
        lock.release(slot.ticket)
        relay.publish(slot.ticket, "request_failed", message) {
            onAdError(format.wireName, slot.ticket.placement, message)
        }
    }

    override fun closed(slot: AdInventorySlot) {
        lock.release(slot.ticket)
        // For rewarded ads, session.rewarded is called on close as well as on impression.
        if (format == AdFormat.REWARDED) session.rewarded(slot.ticket.rule.resetsInterstitialTimer)
        relay.publish(slot.ticket, "closed") {
            onAdClosed(format.wireName, slot.ticket.placement)
        }
        inventory.remove(format, slot.ticket.placement)
        // With preload set, the same placement is reloaded 250 ms after the slot is removed.
        if (slot.ticket.rule.preload) {
            dispatcher.after(250L) { load(slot.ticket.placement) }
        }
    }

    override fun rewarded(slot: AdInventorySlot, amount: Int, currency: String) {
        // Only the first reward per slot is published.
        if (slot.rewardDelivered) return
        slot.rewardDelivered = true
        relay.publish(slot.ticket, "reward_earned", "amount=$amount, currency=$currency") {
            onRewardEarned(slot.ticket.placement, amount, currency)
        }
    }

    override fun revenue(slot: AdInventorySlot, value: Double, currency: String) {
        relay.publish(slot.ticket, "paid_event", "value=$value, currency=$currency")
    }
}
