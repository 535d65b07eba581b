package pellevan.saykit.core

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * One entry of the config's `ads_places`: an ad placement of the game, how its ads are decided
 * ([mode]) and, for [PlacementModeGroup], the ad group ([groupId]) whose rules apply.
 */
data class PlacementEntry(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("group")
    val groupId: String? = null,
    @SerializedName("mode")
    @JsonAdapter(PlacementModeAdapter::class)
    val mode: PlacementMode? = null,
)

/** How a placement shows ads: always ([PlacementModeOpen]), never ([PlacementModeOff]) or by its group. */
sealed class PlacementMode

class PlacementModeOpen : PlacementMode()

class PlacementModeOff : PlacementMode()

class PlacementModeGroup : PlacementMode()

/** Reads `"open"`, `"off"` and `"group"`; any other value leaves the mode unknown (null). */
class PlacementModeAdapter : TypeAdapter<PlacementMode?>() {
    override fun read(reader: JsonReader): PlacementMode? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return when (reader.nextString()) {
            "open" -> PlacementModeOpen()
            "off" -> PlacementModeOff()
            "group" -> PlacementModeGroup()
            else -> null
        }
    }

    override fun write(writer: JsonWriter, value: PlacementMode?) {
        when (value) {
            is PlacementModeOpen -> writer.value("open")
            is PlacementModeOff -> writer.value("off")
            is PlacementModeGroup -> writer.value("group")
            null -> writer.nullValue()
        }
    }
}
