/*
 * Gson type token that captures the JsonModel type for deserialization.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class JsonTypeToken2 : TypeToken<JsonModel>()
