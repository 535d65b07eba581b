package pellevan.saykit.core

import com.google.gson.Gson

/** The SDK's Gson, as the chunk calls reach it to write the game's params as JSON. */
class JsonCodec(@JvmField val dependencies: Dependencies) {
    class Dependencies(val gson: Gson)
}
