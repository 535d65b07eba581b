/*
 * Holds one displayed ad's unit, revenue and network; creativeId may be null.
 */
package pellevan.saykit

class SayKitLogDisplayedData(
    val adUnitId: String,
    val revenue: Double,
    val networkName: String,
    val creativeId: String?,
)
