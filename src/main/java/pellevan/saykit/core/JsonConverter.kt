package pellevan.saykit.core

import java.lang.reflect.Type

/** Writes the SDK's objects as JSON for its events. */
object JsonConverter {
    fun toJson(value: Any?, type: Type): String = ServiceLocator.gson.value.toJson(value, type)
}
