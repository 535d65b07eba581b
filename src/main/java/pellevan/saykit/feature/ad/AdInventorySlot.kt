/*
 * Mutable record for one ticket's request; AdInventory.remove marks it DISPOSED, cancels its
 * timeout and retryTask, and destroys its handle.
 */
package pellevan.saykit.feature.ad

internal class AdInventorySlot(
    val ticket: AdTicket,
) {
    var state: AdSlotState = AdSlotState.CREATED
    var handle: AdSdkHandle? = null
    var attempt: Int = 0
    var retryTask: Runnable? = null
    var timeout: Runnable? = null
    var loadedAt: Long = 0
    var requestEpoch: Int = 0
    var impressionRecorded: Boolean = false
    var rewardDelivered: Boolean = false
}
