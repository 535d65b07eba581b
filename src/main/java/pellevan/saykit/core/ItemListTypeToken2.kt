/*
 * Captures the generic type List<StoredItem> so Gson can deserialize stored item lists.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class ItemListTypeToken2 : TypeToken<List<StoredItem>>()
