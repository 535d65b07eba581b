/*
 * Logs an activity-killed warning through the view model's tracker, with the remaining duration in
 * whole seconds, or 0 when none was given.
 */
package pellevan.saykit.core

import kotlin.time.Duration

internal class ActivityKilledLogger(
    private val viewModel: SayLoginViewModel,
    private val remainingTimeMs: Duration?,
) {
    suspend operator fun invoke() {
        with(viewModel) {
            tracker.track(
                "sk_warning",
                activeDurationS = remainingTimeMs?.inWholeSeconds ?: 0L,
                reason = "say_login:activity_killed",
            )
        }
    }
}
