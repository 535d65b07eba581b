/*
 * Holds one ad metric: unit id, revenue and network placement.
 */
package pellevan.saykit

class SayKitLogMetricData(
    val adUnitId: String,
    val revenue: Double,
    val networkPlacement: String,
)
