/*
 * Plain ad unit record; rules reference units by id, not adUnitId.
 */
package pellevan.saykit.feature.ad

data class AdUnit(val id: String, val mediation: String, val adUnitId: String, val format: String, val template: String)
