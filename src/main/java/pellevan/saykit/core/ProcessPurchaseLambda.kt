/*
 * Holds one purchase and hands it to the owner's process method when invoked.
 */
package pellevan.saykit.core

class ProcessPurchaseLambda(
    private val owner: PurchaseHandler,
    private val purchase: HelperBase
) {
     fun invoke() = owner.process(purchase)
}
