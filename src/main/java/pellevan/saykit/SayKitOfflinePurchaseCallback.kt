/*
 * Functional interface for reporting an offline purchase by type and amount.
 */
package pellevan.saykit

fun interface SayKitOfflinePurchaseCallback {
    operator fun invoke(type: String, amount: Int)
}
