/*
 * Subclass of Gson's TypeToken that fixes SerializedModel as the target type.
 */
package pellevan.saykit.analytics

import com.google.gson.reflect.TypeToken

internal class SerializedModelTypeToken : TypeToken<SerializedModel>()
