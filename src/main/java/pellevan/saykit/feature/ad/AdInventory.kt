/*
 * Holds at most one slot per format and placement pair, keyed by the format's wire name and the
 * placement joined with a colon; replacing or removing a slot disposes it.
 */
package pellevan.saykit.feature.ad

internal class AdInventory(
    private val dispatcher: AdDispatcher,
    private val log: AdLog,
) {
    private val slots = LinkedHashMap<String, AdInventorySlot>()

    fun all(): List<AdInventorySlot> = slots.values.toList()

    fun clear() {
        // Iterates a copy from all(), since remove changes the map during the loop.
        all().forEach { remove(it.ticket.format, it.ticket.placement) }
    }

    fun find(format: AdFormat, placement: String): AdInventorySlot? =
        slots[key(format, placement)]

    /**
     * Identity check: a slot that put has replaced, or that is marked disposed, is no longer
     * owned, even when its key still matches.
     */
    fun owns(slot: AdInventorySlot): Boolean =
        find(slot.ticket.format, slot.ticket.placement) === slot && slot.state != AdSlotState.DISPOSED

    fun put(slot: AdInventorySlot) {
        remove(slot.ticket.format, slot.ticket.placement)
        slots[key(slot.ticket.format, slot.ticket.placement)] = slot
        log.debug("Inventory", "Registered slot request=${slot.ticket.id}, format=${slot.ticket.format.wireName}")
    }

    fun remove(format: AdFormat, placement: String) {
        val removed = slots.remove(key(format, placement)) ?: return
        removed.state = AdSlotState.DISPOSED
        dispatcher.cancel(removed.timeout)
        dispatcher.cancel(removed.retryTask)
        removed.handle?.destroy()
    }

    private fun key(format: AdFormat, placement: String): String =
        "${format.wireName}:$placement"
}
