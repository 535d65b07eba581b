/*
 * Declares two suspending operations: a plain fetch, and a fetch for an AdRequest2 that returns an
 * AdLoadResult.
 */
package pellevan.saykit.core

interface StateSource {
    suspend fun fetch()
    suspend fun fetchWithState(state: AdRequest2): AdLoadResult
}
