/*
 * Gson type token that carries the RemoteConfig type for deserialization.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class JsonTypeToken : TypeToken<RemoteConfig>()
