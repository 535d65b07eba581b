/*
 * Gson model for a response carrying a list of config versions under the versions key.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal data class ConfigVersionsResponse(
    @SerializedName(value = "versions")
    val versions: List<ConfigVersion> = emptyList()
)
