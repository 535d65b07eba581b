package pellevan.saykit

/**
 * Functional interface told whether a closed report ended with a reward.
 */
fun interface SayKitReportClosedCallback {
    operator fun invoke(rewarded: Boolean)
}
