package pellevan.saykit

/**
 * Functional interface that receives reward data in place of a snapshot.
 */
fun interface SayKitReportInsteadSnapshotCallback {
    operator fun invoke(rewardData: String)
}
