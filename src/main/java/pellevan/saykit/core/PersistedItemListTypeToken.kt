/*
 * Captures the generic List<PersistedItem> type so Gson can deserialize elements of that type.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class PersistedItemListTypeToken : TypeToken<List<PersistedItem>>()
