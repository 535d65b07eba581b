package pellevan.saykit.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/** The offerwall's session: the rewards that its page reports. */
interface OfferwallSessionSource {
    /** Takes a reward (its JSON) from the offerwall's page. */
    fun onRewardReceived(json: String)
}

/**
 * Keeps the rewards that the offerwall's page reports, in order, until [observeRewards] hands them
 * to the manager that [prepareOfferwall] joined.
 */
internal class OfferwallSessionSourceImpl(@JvmField val components: Components) : OfferwallSessionSource {
    class Components(val sessionScope: CoroutineScope)

    private val rewards = Channel<String>(Channel.UNLIMITED)

    @Volatile
    var manager: OfferwallManagerImpl? = null

    override fun onRewardReceived(json: String) {
        rewards.trySend(json)
    }

    suspend fun observeRewards() {
        for (json in rewards) {
            manager?.callRewardCallback(json)
        }
    }
}

/** Joins the offerwall's session to [manager]: the rewards of its page go to its callback. */
internal fun prepareOfferwall(manager: OfferwallManagerImpl) {
    (manager.sessionSource as OfferwallSessionSourceImpl).manager = manager
}

/** Runs [block]; an error it throws goes to [OfferwallContext.errorLogger]. */
internal suspend fun OfferwallContext.runSuspendBlock(block: suspend () -> Unit) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        errorLogger.report(e)
    }
}
