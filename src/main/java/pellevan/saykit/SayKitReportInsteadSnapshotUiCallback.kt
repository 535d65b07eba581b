package pellevan.saykit

/**
 * Functional interface that receives a type, a duration and reward data for the UI.
 */
fun interface SayKitReportInsteadSnapshotUiCallback {
    operator fun invoke(type: Int, duration: Int, rewardData: String)
}
