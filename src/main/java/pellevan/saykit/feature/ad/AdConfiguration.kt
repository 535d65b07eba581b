package pellevan.saykit.feature.ad

/**
 * Remote ad configuration: version, rule matching mode and per-format settings.
 */
internal data class AdConfiguration(
    val version: Int,
    val updatedAt: String,
    val testMode: Boolean,
    val matching: RuleMatching,
    val formats: Map<AdFormat, FormatConfiguration>,
)
