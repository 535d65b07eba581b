/*
 * Tests the ad feature's rule machinery without the network. It covers the feed parser's
 * rejections, which rule the resolver picks for an audience, how version strings compare, and the
 * order in which the show gates refuse a ticket. Feeds are built as strings holding interstitial
 * rules, and each gate test parses one rule into a ticket for the "menu" placement. Each check is
 * made against the message the policy returns.
 */
package pellevan.saykit.feature.ad

import android.os.Looper
import java.time.Duration
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the ad jobs rest on: feed parsing, rule resolution, version comparison and the show gates. */
@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    private val log = AdLog(false)
    private val parser = AdConfigParser(log)

    /**
     * Wraps the given rules and units into a feed that has only an interstitial format. By default
     * it holds the one unit "u".
     */
    private fun feed(rules: String, units: String = """[{"id": "u", "mediation": "max", "adUnitId": "x"}]""") =
        """{"interstitial": {"adUnits": $units, "rules": $rules}}"""

    /**
     * Joins the rule objects into a JSON array and parses the resulting feed.
     */
    private fun config(vararg rules: String) = parser.parse(feed(rules.joinToString(prefix = "[", postfix = "]")))

    @Test
    fun parserRejectsFeedsItCannotServe() {
        // Checks the exception's message as well as its type, since several rejections share
        // `IllegalArgumentException`.
        fun rejects(payload: String, message: String) =
            assertEquals(message, assertThrows(IllegalArgumentException::class.java) { parser.parse(payload) }.message)
        rejects("""{"ruleMatching": {"strategy": "random"}}""", "Unsupported rule matching strategy")
        rejects("""{"ruleMatching": {"countryCodeFormat": "alpha3"}}""", "Unsupported country code format")
        rejects(feed("[]", """[{"id": "u", "mediation": "max", "adUnitId": "a"}, {"id": "u", "mediation": "max", "adUnitId": "b"}]"""), "Duplicate interstitial unit id")
        rejects(feed("""[{"id": "r", "mediation": "max", "adUnitStrategy": "lottery"}]"""), "Unsupported unit selection strategy")
        rejects(feed("""[{"id": "r", "mediation": "ironsource"}]"""), "Unsupported mediation provider")
        rejects(feed("""[{"id": "r", "mediation": "admob", "adUnits": ["u"]}]"""), "Rule r references an unavailable ad unit")
        // A unit without `adUnitId`, or a daily limit that is not a number, fails inside the JSON
        // reading as a `JSONException`.
        assertThrows(JSONException::class.java) { parser.parse(feed("[]", """[{"id": "u", "mediation": "max"}]""")) }
        assertThrows(JSONException::class.java) { parser.parse(feed("""[{"id": "r", "maxImpressionsPerPlacementPerDay": {"menu": "many"}}]""")) }
    }

    @Test
    fun resolverTakesTheHighestPriorityRuleThatEveryFilterAccepts() {
        // Audience: country "de", app version 2.1, segment "payer".
        val audience = AdAudience(AdSettings(countryCode = "de", appVersion = "2.1", userSegments = setOf("payer")))
        val resolver = AdRuleResolver(AdCountryFilter(), AdSegmentFilter(), AdPlacementFilter(), AdVersionFilter(AdVersionComparator()), audience, log)
        // Traced for placement "menu": not_de excludes DE, which matches "de"; non_payers wants
        // "non_payer"; from_3 needs 3.0 and the app is 2.1; off is disabled. So "menu" wins at
        // priority 20. For "level_end" the menu rule's placement list fails, leaving "fallback".
        // The feed holds no rewarded rules, so that lookup gives null.
        val configuration = config(
            """{"id": "fallback", "priority": 1}""",
            """{"id": "not_de", "priority": 50, "excludeCountries": ["DE"]}""",
            """{"id": "non_payers", "priority": 40, "userSegments": {"include": ["non_payer"]}}""",
            """{"id": "from_3", "priority": 30, "appVersion": {"min": "3.0"}}""",
            """{"id": "off", "priority": 25, "enabled": false}""",
            """{"id": "menu", "priority": 20, "countries": ["DE"], "placements": {"allow": ["menu"]}}""",
        )
        assertEquals("menu", resolver.resolve(configuration, AdFormat.INTERSTITIAL, "menu")?.id)
        assertEquals("fallback", resolver.resolve(configuration, AdFormat.INTERSTITIAL, "level_end")?.id)
        assertNull(resolver.resolve(configuration, AdFormat.REWARDED, "menu"))
    }

    @Test
    fun versionComparatorPadsAndIgnoresSuffixes() {
        val comparator = AdVersionComparator()
        // Missing parts count as zero, so "1.2" equals "1.2.0". Text after "-" is ignored.
        assertEquals(0, comparator.compare("1.2", "1.2.0"))
        assertEquals(0, comparator.compare("1.2.0-beta", "1.2"))
        // Parts compare as numbers: 10 > 9, although "1.10" sorts below "1.9" as text.
        assertTrue(comparator.compare("1.10", "1.9") > 0)
        // A part that is not a number compares below 1.
        assertTrue(comparator.compare("1.x", "1.1") < 0)
    }

    @Test
    fun gatesRefuseByOrderOfSessionFrequencyAndCooldown() {
        val context = RuntimeEnvironment.getApplication()
        val clock = AdClock()
        // `begin` starts a session whose number the minimum-session check builds on.
        val session = AdSessionState(clock, context).apply { begin() }
        val ledger = AdExposureLedger(context, clock, log)
        val policy = AdEligibilityPolicy(AdSessionGate(session), AdFrequencyGate(ledger), AdCooldownGate(clock, session, ledger), log)
        // The rule's ticket for the "menu" placement.
        fun ticket(rule: String) = config(rule).formats.getValue(AdFormat.INTERSTITIAL).rules.single()
            .let { AdTicket(AdFormat.INTERSTITIAL, "menu", it, emptyList(), 1, false) }

        // `rejection` returns null when every gate passes, and otherwise the first refusal's
        // message. Here the minimum is one past the current session.
        assertEquals("minimum session number not reached", policy.rejection(ticket("""{"id": "r", "minSessionNumber": ${session.number + 1}}""")))
        assertEquals("maximum session number exceeded", policy.rejection(ticket("""{"id": "r", "maxSessionNumber": 0}""")))
        // The session has just begun and no time has passed, so a 5 s delay is still running.
        assertEquals("initial session delay active", policy.rejection(ticket("""{"id": "r", "initialDelaySec": 5}""")))
        // Allows a show, then needs 30 s between shows and stops after 2 per session.
        val capped = ticket("""{"id": "r", "minIntervalSec": 30, "maxImpressionsPerSession": 2}""")
        assertNull(policy.rejection(capped))
        ledger.record(capped)
        assertEquals("minimum impression interval active", policy.rejection(capped))
        // 31 s of main-looper time passes the 30 s interval, so `AdClock` follows Robolectric's
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertNull(policy.rejection(capped))
        ledger.record(capped)
        // Two recorded shows reach the session limit of 2.
        assertEquals("session impression limit reached", policy.rejection(capped))
        // The ledger holds two shows for "menu", so a daily limit of 2 for that placement is
        // already reached.
        assertEquals("placement daily limit reached", policy.rejection(ticket("""{"id": "r", "maxImpressionsPerPlacementPerDay": {"menu": 2}}""")))
        // Right after the rewarded show is noted, a 10 s cooldown is still active.
        session.rewarded(false)
        assertEquals(
            "rewarded cooldown active",
            policy.rejection(ticket("""{"id": "r", "cooldownAfterRewardedSec": 10}""")),
        )
    }
}
