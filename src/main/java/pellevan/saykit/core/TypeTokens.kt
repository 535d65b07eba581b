package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

/** The params the game gives with an item. */
class ItemParamsTypeToken : TypeToken<Map<String, Any>>()

/** The params the game gives with an item loss. */
class ItemLossParamsTypeToken : TypeToken<Map<String, Any>>()

/** The params the game gives with a chunk. */
class StringAnyMapTypeToken : TypeToken<Map<String, Any>>()
