package pellevan.saykit

interface SayKitReportInsteadSnapshotCallback {
    /**
     * rewardData arrives as a raw string and is not parsed here.
     */
    operator fun invoke(rewardData: String)
}
