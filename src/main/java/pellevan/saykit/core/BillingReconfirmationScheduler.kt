/*
 * Keeps one reconfirmation job current: each scheduling call logs the delay, cancels any earlier
 * job, and launches a new ReconfirmationJob in the provider's scope.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

// Schedules a delayed billing reconfirmation; scheduling again cancels the pending one.
internal class BillingReconfirmationScheduler(provider: AppComponent3) : BillingHost,
    ScopeProvider by provider {

    private val provider = provider
    val events = MutableSharedFlow<Any?>()

    var retryCount: Int = 0

    var reconfirmJob: Job? = null

    val minDelay: Duration = 1.toDuration(DurationUnit.SECONDS)

    val maxDelay: Duration = 30.toDuration(DurationUnit.SECONDS)

    fun scheduleReconfirmation(delay: Duration) {
        provider.logger.log("BillingReconfirmationHelper", "schedule", "delay = $delay")
        // Cancelling first means a second call made within the delay replaces the first; when no
        // job exists yet, the safe call skips the cancel.
        reconfirmJob?.cancel()
        // The Job is stored so that the next call can cancel it.
        reconfirmJob = provider.scope.launch(block = ReconfirmationJob(delay, this))
    }
}
