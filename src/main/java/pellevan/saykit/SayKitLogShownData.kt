package pellevan.saykit

/**
 * Passed to SayKitBridge.onLogShown when an ad is shown; [creativeId] may be null.
 */
class SayKitLogShownData(
    val time: String,
    val networkName: String,
    val creativeId: String?,
)
