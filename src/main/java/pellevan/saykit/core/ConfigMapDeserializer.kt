/*
 * Turns a JSON settings object into an ordered map of typed toggle values, using SettingsField.all
 * to decide which keys are kept and which toggle class parses each value.
 */
package pellevan.saykit.core

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.LinkedHashMap

class ConfigMapDeserializer : JsonDeserializer<Map<String, Any?>> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Map<String, Any?> {
        // Unknown keys are skipped; known keys whose value cannot be parsed map to null.
        val result = LinkedHashMap<String, Any?>()
        // json!! throws on null input, and a root that is not an object throws before any entry is
        // read; LinkedHashMap keeps the JSON key order in the result.
        for ((key, value) in json!!.asJsonObject.entrySet()) {
            val setting = SettingsField.all.find { it.key == key } ?: continue
            result[key] = setting.toggle?.let { toggle ->
                runCatching {
                    // Matches the exact runtime class, so a subclass falls to else and yields
                    // null; a setting whose toggle is null also maps to null.
                    when (toggle::class) {
                        // Only a primitive equal to 0 disables: 0 gives false, while 1 or an
                        // object gives true.
                        DefaultEnabledFlag::class -> DefaultEnabledFlag(
                            enabled = !(value.isJsonPrimitive && value.asJsonPrimitive.asNumber.toInt() == 0)
                        )

                        CountConfig::class -> {
                            // Numeric 0 means disabled. Any other value must be an object, so 5
                            // makes asJsonObject throw and runCatching maps the key to null.
                            if (value.isJsonPrimitive && value.asJsonPrimitive.asNumber.toInt() == 0) {
                                CountConfig(enabled = false, maxCount = null, adUnits = null)
                            } else {
                                val obj = value.asJsonObject
                                CountConfig(
                                    enabled = true,
                                    maxCount = obj["cnt"]?.asNumber?.toInt(),
                                    adUnits = obj["cnfg"]?.asJsonArray?.map { it.asString }
                                )
                            }
                        }

                        else -> null
                    }
                }.getOrNull()
            }
        }
        return result
    }
}
