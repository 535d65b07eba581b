/*
 * Describes a reward parsed by Gson that can nest further rewards through items. Its numeric type
 * maps to a RewardKind. Amount, duration and localization code fall back to per-kind defaults when
 * absent. toJsonString writes the type together with those resolved values.
 */
package pellevan.saykit.core

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class KhanReward(
    @SerializedName("type") private val type: Int,
    @SerializedName("amount") private val amountRaw: Int? = null,
    @SerializedName("duration") private val durationRaw: Int? = null,
    @SerializedName("localization_code") private val localizationCodeRaw: String? = null,
    @SerializedName("custom") private val customRaw: String? = null,
    @SerializedName("probability") private val probability: Int? = null,
    @SerializedName("items") private val items: List<KhanReward>? = null
) {
    /**
     * Uses the parsed amount when present. Otherwise it uses a per-kind default: Money 100, Bonus
     * 10, Power 2, and 0 for any other kind or an unknown type.
     */
    fun getAmount(): Int {
        return amountRaw ?: when (findRewardKind()) {
            RewardKind.Money -> 100
            RewardKind.Bonus -> 10
            RewardKind.Power -> 2
            else -> 0
        }
    }
    /**
     * Follows the same fallback for duration: Power 15, PauseNonstop and Stars 3600 (60 * 60),
     * others 0. An explicit 0 from JSON is kept.
     */
    fun getDuration(): Int {
        return durationRaw ?: when (findRewardKind()) {
            RewardKind.Power -> 15
            RewardKind.PauseNonstop,
            RewardKind.Stars -> 60 * 60
            else -> 0
        }
    }
    fun getItems() = items
    fun getProbability() = probability
    /**
     * Searches RewardKind.all linearly and returns null when no kind has this code, which leads to
     * the zero defaults above.
     */
    fun findRewardKind() = RewardKind.all.find { it.code == type }
    fun getType() = type
    /**
     * Takes property names from StringDecoder and writes the resolved amount and duration, so a
     * reward with only a type still serializes with defaults. A missing custom field becomes an
     * empty string.
     */
    fun toJsonString(): String {
        val o = JsonObject()
        o.addProperty(StringDecoder.decode(byteArrayOf(), 191), type)
        o.addProperty(StringDecoder.decode(byteArrayOf(), 42), getAmount())

        o.addProperty(StringDecoder.decode(byteArrayOf(), 128), getDuration())
        o.addProperty(StringDecoder.decode(byteArrayOf(), 98), this.localizationCodeRaw ?: when (findRewardKind()) {
            RewardKind.Money -> StringDecoder.decode(byteArrayOf(), 127)
            RewardKind.Power -> StringDecoder.decode(byteArrayOf(), 225)
            RewardKind.Bonus -> StringDecoder.decode(byteArrayOf(), 217)
            RewardKind.PauseNonstop -> StringDecoder.decode(byteArrayOf(), 9)
            RewardKind.Stars -> StringDecoder.decode(byteArrayOf(), 209)
            RewardKind.Stop -> StringDecoder.decode(byteArrayOf(), 107)
            RewardKind.Erase -> StringDecoder.decode(byteArrayOf(), 74)
            RewardKind.ReflectiveFiltration -> StringDecoder.decode(byteArrayOf(), 76)
            // Lootbox and an unknown type get an empty localization code.
            RewardKind.Lootbox, null -> ""
        })
        o.addProperty(StringDecoder.decode(byteArrayOf(), 159), this.customRaw ?: "")
        return o.toString()
    }
}
