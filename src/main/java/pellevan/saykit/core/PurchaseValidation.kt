/*
 * Records a purchase token's last validation result, known validity and timestamp.
 */
package pellevan.saykit.core

import kotlin.time.Duration

data class DbPurchaseValidation(
    val purchaseToken: String,
    val lastResult: PurchaseResult,
    val isValidLastKnown: Boolean?,
    val timestamp: Duration,
)
