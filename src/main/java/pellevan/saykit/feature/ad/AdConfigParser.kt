/*
 * Turns a JSON payload into an AdConfiguration by unwrapping an optional record object, building
 * each format's units and priority-sorted rules, then rejecting unsupported strategies, duplicate
 * unit ids and rules that point at missing units. parseRule fills defaults and clamps numeric
 * limits, and the nullable-array helpers turn absent arrays into empty or wildcard sets.
 */
package pellevan.saykit.feature.ad

import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Parses the ad configuration JSON into typed ordered rules. */
internal class AdConfigParser(private val log: AdLog) {
    /**
     * JSONObject and getString throw JSONException on malformed text or a missing id, mediation or
     * adUnitId, and failed checks throw IllegalArgumentException.
     */
    @Throws(JSONException::class)
    fun parse(payload: String): AdConfiguration {
        val document = JSONObject(payload)
        // Payloads wrapped in record are unwrapped; otherwise the top-level object itself holds
        // the configuration.
        val remote = document.optJSONObject("record") ?: document
        val matching = remote.optJSONObject("ruleMatching") ?: JSONObject()
        val configuration = AdConfiguration(
            remote.optInt("version", 1),
            remote.optString("updatedAt"),
            remote.optBoolean("testMode", false),
            RuleMatching(
                matching.optString("strategy", "first_match_by_priority"),
                matching.optString("countryCodeFormat", "ISO_3166_1_alpha2"),
                matching.optString("wildcardCountry", "*")
            ),
            AdFormat.entries.associateWith { format ->
                val node = remote.optJSONObject(format.wireName) ?: JSONObject()
                // Unit mediation is lower-cased so it compares equal with the lower-cased rule
                // mediation, and an absent format or template defaults to adaptive or medium.
                val units = node.optJSONArray("adUnits").objects().map {
                    AdUnit(
                        it.getString("id"), it.getString("mediation").lowercase(Locale.US), it.getString("adUnitId"),
                        it.optString("format", "adaptive"), it.optString("template", "medium")
                    )
                }
                // sortedByDescending is stable, so rules with equal priority keep their JSON
                // order.
                val rules = node.optJSONArray("rules").objects().map(::parseRule).sortedByDescending(AdRule::priority)
                FormatConfiguration(units, rules)
            }
        )
        // All checks run after the whole object is built, so one bad rule in any format rejects
        // the entire configuration.
        require(configuration.matching.strategy == "first_match_by_priority") {
            "Unsupported rule matching strategy"
        }
        require(configuration.matching.countryCodeFormat == "ISO_3166_1_alpha2") {
            "Unsupported country code format"
        }
        configuration.formats.forEach { (format, section) ->
            require(section.units.map(AdUnit::id).distinct().size == section.units.size) {
                "Duplicate ${format.wireName} unit id"
            }
            section.rules.forEach { rule ->
                require(rule.adUnitStrategy in setOf("waterfall", "round_robin", "single")) {
                    "Unsupported unit selection strategy"
                }
                require(rule.mediation in setOf("max", "admob")) {
                    "Unsupported mediation provider"
                }
                // A rule with no adUnits passes; otherwise every reference must name a unit in the
                // same format with the same mediation, so an admob rule cannot use a max unit.
                require(
                    rule.adUnits.isEmpty() || rule.adUnits.all { reference ->
                        section.units.any { unit -> unit.id == reference && unit.mediation == rule.mediation }
                    }
                ) {
                    "Rule ${rule.id} references an unavailable ad unit"
                }
            }
            log.debug("ConfigParser", "Parsed ${format.wireName}: units=${section.units.size}, rules=${section.rules.size}")
        }
        return configuration
    }

    /** Parses a single rule object into a typed ad rule. */
    private fun parseRule(json: JSONObject): AdRule {
        // Absent nested objects become empty ones so the opt calls below fall back to their
        // defaults.
        val placements = json.optJSONObject("placements") ?: JSONObject()
        val audience = json.optJSONObject("userSegments") ?: JSONObject()
        val version = json.optJSONObject("appVersion") ?: JSONObject()
        val retryRule = json.optJSONObject("retry") ?: JSONObject()
        val placementImpressions = json.optJSONObject("maxImpressionsPerPlacementPerDay") ?: JSONObject()
        // Limits are clamped: negative delays and counts become zero, absent impression caps mean
        // Integer.MAX_VALUE, the load timeout stays within 1 to 120 seconds and retry attempts
        // within 1 to 20; for example loadTimeoutMs 500 becomes 1000.
        return AdRule(
            json.getString("id"), json.optBoolean("enabled", true), json.optInt("priority"),
            json.optJSONArray("countries").strings(setOf("*")),
            json.optJSONArray("excludeCountries").strings(),
            json.optString("mediation", "admob").lowercase(Locale.US),
            json.optJSONArray("adUnits").strings().toList(), json.optString("adUnitStrategy", "waterfall"),
            json.optLong("initialDelaySec").coerceAtLeast(0L), json.optLong("minIntervalSec").coerceAtLeast(0L),
            json.optInt("maxImpressionsPerSession", Integer.MAX_VALUE).coerceAtLeast(0),
            json.optInt("maxImpressionsPerDay", Integer.MAX_VALUE).coerceAtLeast(0),
            placementImpressions.keys().asSequence().associateWith {
                // getInt throws JSONException when a per-placement cap is not numeric, and
                // negative caps become zero.
                placementImpressions.getInt(it).coerceAtLeast(0)
            },
            json.optInt("minSessionNumber", 1), json.optInt("maxSessionNumber", Integer.MAX_VALUE),
            json.optLong("cooldownAfterRewardedSec").coerceAtLeast(0L),
            json.optLong("cooldownAfterAppResumeSec").coerceAtLeast(0L),
            json.optBoolean("showOnAppResume"), json.optBoolean("resetsInterstitialTimer"),
            json.optBoolean("preload", true), json.optBoolean("fallbackToInterstitial"),
            AudienceFilter(placements.optJSONArray("allow").strings(setOf("*")), placements.optJSONArray("deny").strings()),
            AudienceFilter(audience.optJSONArray("include").strings(setOf("*")), audience.optJSONArray("exclude").strings()),
            VersionWindow(version.optionalText("min"), version.optionalText("max")),
            json.optLong("loadTimeoutMs", 15_000L).coerceIn(1_000L, 120_000L),
            RetryConfiguration(
                retryRule.optInt("maxAttempts", 3).coerceIn(1, 20),
                retryRule.optLong("backoffBaseMs", 1_000L).coerceIn(100L, 120_000L),
                retryRule.optLong("backoffMaxMs", 64_000L).coerceIn(100L, 300_000L)
            )
        )
    }

    /**
     * An absent array yields defaultValue, while a present empty array yields an empty set, so
     * countries: [] gives no countries rather than the wildcard default.
     */
    private fun JSONArray?.strings(defaultValue: Set<String> = emptySet()): Set<String> =
        this?.let { array -> (0 until array.length()).map(array::getString).toSet() } ?: defaultValue

    private fun JSONArray?.objects(): List<JSONObject> =
        this?.let { array -> (0 until array.length()).map(array::getJSONObject) } ?: emptyList()

    /**
     * Explicit null, absent and blank values all give null, since optString returns an empty
     * string that takeIf then drops.
     */
    private fun JSONObject.optionalText(name: String): String? =
        if (isNull(name)) null else optString(name).takeIf(String::isNotBlank)
}
