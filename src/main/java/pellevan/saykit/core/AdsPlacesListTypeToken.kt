/*
 * Gives Gson the full List<PlacementEntry> type, which erasure would otherwise lose.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class AdsPlacesListTypeToken : TypeToken<List<PlacementEntry>>()
