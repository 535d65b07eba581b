/*
 * Casts the owner's support object to its concrete type and passes it the key; any other support
 * type throws ClassCastException.
 */
package pellevan.saykit.core

class StoreStringCoroutine(
    private val owner: ServicesViewModel,
    private val key: String
) {
    suspend fun invoke() {
        (owner.support as ZendeskSupport).openTicket(key)
    }
}
