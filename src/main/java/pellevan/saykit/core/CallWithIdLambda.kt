/*
 * Adapts a suspend function of a CoroutineScope into a call to owner.rewardedAdPool.loadAdsFrom
 * with the stored id, returning its result.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class CallWithIdLambda(
    private val owner: AdLoadController,
    private val id: Int
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return owner.rewardedAdPool.loadAdsFrom(id)
    }
}
