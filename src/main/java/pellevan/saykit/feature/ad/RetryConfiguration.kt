/*
 * Holds an attempt limit plus base and cap values for retry backoff.
 */
package pellevan.saykit.feature.ad

internal data class RetryConfiguration(
    val maxAttempts: Int,
    val backoffBaseMs: Long,
    val backoffMaxMs: Long,
)
