/*
 * A no-argument function object that calls onRewardedTimeout on the stored RefreshController.
 */
package pellevan.saykit.core

internal class RewardedTimeoutRef(val receiver: RefreshController) : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        receiver.onRewardedTimeout()
    }
}
