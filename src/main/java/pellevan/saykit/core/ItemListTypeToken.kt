/*
 * Captures the generic type List<ItemInfo> so Gson can deserialize lists of items.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class ItemListTypeToken : TypeToken<List<ItemInfo>>()
