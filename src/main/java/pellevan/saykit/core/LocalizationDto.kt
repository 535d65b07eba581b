/*
 * Gson model of a localization payload, where the JSON key "strings" fills data.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal data class LocalizationDto(
    @SerializedName("hash") val hash: String,
    @SerializedName("language") val language: String,
    @SerializedName("strings") val data: Map<String, String>,
)
