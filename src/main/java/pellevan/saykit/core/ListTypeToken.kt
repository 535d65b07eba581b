/*
 * Carries List<BidItem> as a Gson TypeToken so parsing keeps the element type.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

internal class ListTypeToken : TypeToken<List<BidItem>>()
