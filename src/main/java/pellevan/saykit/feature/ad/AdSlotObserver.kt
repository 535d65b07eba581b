/*
 * Callback contract for per-slot ad events, each given the AdInventorySlot involved, plus failure
 * messages, revenue values or reward amounts where relevant.
 */
package pellevan.saykit.feature.ad

internal interface AdSlotObserver {
    fun loaded(slot: AdInventorySlot)
    fun shown(slot: AdInventorySlot)
    fun clicked(slot: AdInventorySlot)
    fun closed(slot: AdInventorySlot)
    fun failed(slot: AdInventorySlot, message: String)
    fun revenue(slot: AdInventorySlot, value: Double, currency: String)
    fun rewarded(slot: AdInventorySlot, amount: Int, currency: String)
}
