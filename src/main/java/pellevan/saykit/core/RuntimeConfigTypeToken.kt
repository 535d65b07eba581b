/*
 * Passes Gson the generic type RemoteConfig2 when RemoteConfigStore parses `runtime`.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class RuntimeConfigTypeToken : TypeToken<RemoteConfig2>()
