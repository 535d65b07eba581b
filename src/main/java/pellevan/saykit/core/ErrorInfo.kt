/*
 * Error payload that Gson maps from the JSON fields cause, code, message and name, each of which
 * is optional and null when absent.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class ErrorInfo(
    @SerializedName("cause")
    val cause: String? = null,
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("name")
    val name: String? = null
) : BaseEvent() {
    override fun toString(): String {
        return "Error(cause=$cause, code=$code, message=$message, name=$name)"
    }
}
