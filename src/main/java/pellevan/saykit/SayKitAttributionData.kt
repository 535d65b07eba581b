package pellevan.saykit

/** The install attribution as `SayKit.getAttributionData` gives it. */
public data class SayKitAttributionData(
    val status: SayKitAttributionStatus,
    val campaign: String,
    val creative: String,
)

/** Whether the attribution has come ([text] is the form the bridge sends). */
public enum class SayKitAttributionStatus(public val text: String) {
    InProgress("in_progress"),
    Ready("ready"),
}
