/*
 * Logs the incoming confirmations, then runs ReplaceConfirmationsTransaction inside a Room
 * transaction on the confirmation repository's database, so its writes commit or roll back
 * together.
 */
package pellevan.saykit.core

import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope

class ReplaceFailedConfirmationsLambda(private val owner: BillingStorage, private val confirmations: List<*>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LogUtils.log(owner.dependencies.getDebugLog(), "GoogleBillingStorage", "replaceFailedConfirmations", "input=$confirmations")
        val db = (owner.dependencies.getConfirmationRepository() as ConfirmationRepository).dependencies.getDatabase()
        db.withTransaction(ReplaceConfirmationsTransaction(owner, confirmations))
    }
}
