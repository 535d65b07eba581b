/*
 * Immutable ad settings with defaults; refreshIntervalMs defaults to 30 * 60_000 = 1,800,000 ms,
 * which is 30 minutes.
 */
package pellevan.saykit.feature.ad

data class AdSettings(
    val configUrl: String = "https://api.jsonbin.io/v3/qs/YOUR_BIN_ID",
    val refreshIntervalMs: Long = 30 * 60_000L,
    val countryCode: String = "US",
    val appVersion: String = "1.0.0",
    val userSegments: Set<String> = setOf("non_payer"),
    val maxSdkKey: String = "",
    val testDeviceIds: List<String> = emptyList(),
    val loggingEnabled: Boolean = true
)
