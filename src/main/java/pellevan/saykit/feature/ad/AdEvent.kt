package pellevan.saykit.feature.ad

/**
 * An ad lifecycle event recorded in the diagnostic journal.
 */
internal data class AdEvent(
    val requestId: String,
    val name: String,
    val format: String,
    val placement: String,
    val detail: String,
)
