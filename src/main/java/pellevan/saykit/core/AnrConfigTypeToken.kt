/*
 * Captures the AnrConfig type as a TypeToken so Gson can deserialize it.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class AnrConfigTypeToken : TypeToken<AnrConfig>()
