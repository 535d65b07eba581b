/*
 * Checks the show policy's decisions, using placements from the stub config and from a
 * `PlacementConfig` set up in the test. Shows are recorded through `capsProvider`, and time moves
 * on Robolectric's clock. Setup applies the config straight through `RemoteConfigStore`, with no
 * server or init. It also resets the session with `updateSession(0, null)` and moves the clock on
 * 61 s before each test.
 */
package pellevan.saykit.core

import java.io.File
import java.time.Duration as JavaDuration
import kotlin.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class PlacementShowPolicyTest {
    private val policy get() = ServiceLocator.showPolicy.value
    private val caps get() = ServiceLocator.capsProvider.value
    private val storage get() = ServiceLocator.storage.value

    /**
     * Asks for a decision with a zero duration and the fourth argument false; only the placement
     * and the type vary.
     */
    private fun show(placement: String?, type: PlacementType = PlacementType.Show) =
        policy.decideWithOfflineCheck(placement, Duration.ZERO, type, false)

    private fun passSeconds(seconds: Long) = ShadowSystemClock.advanceBy(JavaDuration.ofSeconds(seconds))

    @Before
    fun applyTheServedConfig() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        RemoteConfigStore.apply(RemoteConfigStore.parse(File("stubs/data/remote-config.json").readText()))
        policy.updateSession(0, null)
        passSeconds(61)
    }

    @Test
    fun placementModesAndTheGroupsIntervalsDecideWhetherAnAdMayShow() {
        assertEquals(AllowedResult(), show("double_reward"))
        assertEquals(BlockedResult(BlockReason.PlaceOff), show("shop_banner"))
        assertEquals(AllowedResult(), show("start"))
        // A placement missing from the config still gets a decision instead of an error.
        assertEquals(AllowedResult(), show("not_in_the_config"))

        // The default group skips its placements for 60 s after an interstitial; open ones still show
        caps.recordShow(AdType.Interstitial, AdType.Interstitial)
        assertEquals(BlockedResult(BlockReason.AfterImpression), show("start"))
        assertEquals(BlockedResult(BlockReason.AfterImpression), show("not_in_the_config"))
        assertEquals(AllowedResult(), show("double_reward"))
        // 61 s takes the clock past the 60 s window that follows the interstitial.
        passSeconds(61)
        assertEquals(AllowedResult(), show("level_complete"))

        // No ad while a login is under way; the debug switch lets every placement show
        val login = ServiceLocator.sayLoginManager.value as LoginManagerImpl
        login.loginState.value = LoginState(inProgress = true)
        assertEquals(BlockedResult(BlockReason.LoggingIn), show("double_reward"))
        // Set back to null so that the later checks are not blocked by the login.
        login.loginState.value = null
        ServiceLocator.localConfig.value.adsDisabled.value = true
        assertEquals(AllowedResult(), show("shop_banner"))
        ServiceLocator.localConfig.value.adsDisabled.value = false
    }

    @Test
    fun placementRulesCountTheLevelsSinceTheLastShow() {
        // Default rule: ads start at level 3 and then need 2 levels since the last show.
        // `level_complete` has probability 0.
        policy.updateSession(1, PlacementConfig(
            default = PlacementRule(startLevel = 3, levelEvery = 2),
            placements = mapOf("level_complete" to PlacementRule(probability = 0)),
        ))
        // An availability query for `start` gives `SkipResult`, not an allowed or blocked result.
        assertEquals(SkipResult, show("start", PlacementType.Availability))

        storage.level = 1
        // Level 1 is below the start level of 3.
        assertEquals(BlockedResult(BlockReason.LevelStart), show("start"))
        storage.level = 5
        caps.recordShow(AdType.Interstitial, AdType.Interstitial)
        passSeconds(61)
        storage.level = 6
        // The show was recorded at level 5. Level 6 is only 1 level later and is blocked; level 7
        // is 2 levels later and is allowed.
        assertEquals(BlockedResult(BlockReason.LevelEvery), show("start"))
        storage.level = 7
        assertEquals(AllowedResult(), show("start"))
        // With probability 0, the placement is blocked, and the result carries priority 0.
        assertEquals(BlockedResult(BlockReason.Probability, priority = 0), show("level_complete"))
    }
}
