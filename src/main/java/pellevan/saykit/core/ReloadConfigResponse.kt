/*
 * Gson-mapped reply that carries integer reloadConfig, success and retry codes plus an error
 * message.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal class ReloadConfigResponse {
    @SerializedName("reloadConfig")
    val reloadConfig: Int = 0

    @SerializedName("success")
    val success: Int = 0

    @SerializedName("retry")
    val retry: Int = 0

    @SerializedName("error")
    val error: String = ""
}
