/*
 * Describes one ad show policy group that Gson parses from JSON. The serialized names map JSON
 * keys to a group name, a smart flag, a popup type and four skip rules. The four @Transient delay
 * rules are left out of JSON and keep their defaults unless they are set in code.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class AdPolicyConfig(
    @SerializedName("group")
    val group: String? = null,

    @SerializedName("smart")
    val smartEnabled: BooleanFlag = BooleanFlag.DEFAULT,

    @SerializedName("show_popup")
    val popupType: PopupType = DefaultPopupType(),

    @SerializedName("skip_after_first_app_start")
    val skipAfterFirstAppStart: SkipRule = SkipRule.DEFAULT,

    @SerializedName("skip_after_interstitial")
    val skipAfterInterstitial: SkipRule = SkipRule.DEFAULT,

    @SerializedName("skip_after_rewarded")
    val skipAfterRewarded: SkipRule = SkipRule.DEFAULT,

    @SerializedName("skip_after_start")
    val skipAfterStart: SkipRule = SkipRule.DEFAULT,

    /** The postpones that the show policy's delay settings add to the group; not read from the config. */
    @Transient
    val initDelay: SkipRule = SkipRule.DEFAULT,

    @Transient
    val initRewardedDelay: SkipRule = SkipRule.DEFAULT,

    @Transient
    val minExternalRevenuePostpone: SkipRule = SkipRule.DEFAULT,

    @Transient
    val rewardedAfterRewarded: SkipRule = SkipRule.DEFAULT,
) {
    /**
     * Built again on each read from the four serialized skip rules only, in a fixed order, with no
     * transient delays.
     */
    val skipAfterList: List<SkipRule>
        get() = listOf(
            skipAfterFirstAppStart,
            skipAfterInterstitial,
            skipAfterRewarded,
            skipAfterStart
        )
}
