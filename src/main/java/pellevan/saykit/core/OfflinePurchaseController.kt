package pellevan.saykit.core

/**
 * The offline purchase offer: where a placement is replaced by an offer, [offer] hands the
 * product and its price to the game's [callback]; the game tells the end of the purchase through
 * [finishHandler], which completes the offer.
 */
class OfflinePurchaseController {
    var callback: ((String, Int) -> Unit)? = null
    val finishHandler = FinishHandler()
    private var pending: ((Boolean) -> Unit)? = null

    /** Offers [product] at [price]; false when the game takes no offers. */
    fun offer(product: String, price: Int, onFinish: (Boolean) -> Unit): Boolean {
        val callback = callback ?: return false
        val previous = pending
        pending = onFinish
        previous?.invoke(false)
        callback(product, price)
        return true
    }

    inner class FinishHandler {
        fun finish(success: Boolean) {
            val onFinish = pending ?: return
            pending = null
            onFinish(success)
        }
    }
}
