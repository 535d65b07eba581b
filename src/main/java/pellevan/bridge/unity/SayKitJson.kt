package pellevan.bridge.unity

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject

/** The bridge's JSON: one Gson for what goes to the game, and the readings of what comes from it. */
object SayKitJson {
    val gson: Gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    /** The flag [key] of [json]; false when it is absent. */
    fun readFlag(json: JsonObject, key: String): Boolean = json[key]?.asBoolean ?: false

    /** The keys and values of [json] as event params: numbers, booleans and strings by their type. */
    fun toBundle(json: JSONObject): Bundle {
        val bundle = Bundle()
        for (key in json.keys()) {
            when (val value = json.get(key)) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
}
