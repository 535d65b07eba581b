package pellevan.saykit.core

/**
 * Sends [WebShopParams] built from [key] and [value] through the owner's request queue.
 */
internal class StoreRequestLambda(
    private val owner: ContextDelegate,
    private val key: String,
    private val value: String,
    private val replace: Boolean,
) {
    suspend operator fun invoke() {
        owner.delegate.requestQueue()
            .sendRequest(WebShopParams(key, value), replace, null)
    }
}
