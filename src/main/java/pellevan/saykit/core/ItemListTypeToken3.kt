/*
 * Captures the generic type List<AdPolicyConfig> so Gson can deserialize lists of it.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class ItemListTypeToken3 : TypeToken<List<AdPolicyConfig>>()
