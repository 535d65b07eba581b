/*
 * Gson-mapped post-bidding settings with short JSON keys; each field defaults to 1 and value
 * equality covers all three fields.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

class PostBiddingConfig(
    @SerializedName("tms")
    val times: Int? = 1,

    @SerializedName("frq")
    val frequency: Int? = 1,

    @SerializedName("coef")
    val coefficient: Float? = 1.0f,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is PostBiddingConfig) return false

        if (times != other.times) return false
        if (frequency != other.frequency) return false
        // boxed comparison, as Float.equals
        if ((coefficient as Any?) != other.coefficient) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes to 0 through the nullable hashCode extension, which keeps hashes
        // consistent with equals when keys are absent.
        var result = times.hashCode()
        result = result * 31 + frequency.hashCode()
        result = result * 31 + coefficient.hashCode()
        return result
    }

    /**
     * The text uses the name AdPostBiddingConfig, not this class name.
     */
    override fun toString(): String =
        "AdPostBiddingConfig(times=$times, frequency=$frequency, coefficient=$coefficient)"
}
