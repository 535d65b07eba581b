/*
 * Extends the fullscreen listener with the rewarded callback. It passes the reward amount and
 * label to whichever sink the supplier returns when the reward arrives.
 */
package pellevan.saykit.feature.ad

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

internal class AdMaxRewardEvents(
    target: AdHandleBase,
    private val events: () -> AdSdkEvents?,
) : AdMaxFullscreenEvents(target, events), MaxRewardedAdListener {
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        events()?.rewarded(reward.amount, reward.label)
    }
}
