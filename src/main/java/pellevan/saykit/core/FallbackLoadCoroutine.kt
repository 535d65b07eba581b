/*
 * Looks up a fallback store by the request's key, then asks that store to load using the request's
 * parameters.
 */
package pellevan.saykit.core

class FallbackLoadCoroutine(
    private val manager: AdManager4,
    private val adRequest: AdRequest,
) {
    suspend fun invoke() {
        val fallbackStore = manager.dependencies.fallbackStores().selectFallback(adRequest.key)
        fallbackStore.loadFor(adRequest.params)
    }
}
