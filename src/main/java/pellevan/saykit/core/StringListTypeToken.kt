/*
 * Captures the generic List<String> type, which Gson needs because erasure hides the element type.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
