/*
 * Checks the public SayKit tracking calls end to end: before each test the SDK is started against
 * one events server shared by the whole class, and each test then makes calls, waits for the named
 * event to arrive and checks its fields. Durations are measured on Robolectric's system clock, so
 * tests move that clock with ShadowSystemClock instead of sleeping, and each expected number of
 * seconds is a sum of the advanced amounts. Events from earlier tests stay on the shared server,
 * so lookups take the latest matching event and often filter on a field that only this test's
 * event has.
 */
package pellevan.saykit.analytics

import com.google.gson.JsonObject
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKit
import pellevan.saykit.settle
import pellevan.saykit.SayKitItemSourceType
import pellevan.saykit.startTheSdk
import pellevan.saykit.core.ServiceLocator
import pellevan.stubs.EventsServer

/** Each job from the SDK's start to the events server, through `SayKit`. */
@RunWith(RobolectricTestRunner::class)
class GameAnalyticsTest {
    companion object {
        /**
         * Lazy in the companion, so one server lives for the whole class; startTheSdk receives it
         * before each test.
         */
        val server by lazy { EventsServer() }
    }

    @Before
    fun startTheSdk() = startTheSdk(server)

    /**
     * Returns the latest event with that name that also passes where, polling every 20 ms for up
     * to 20 s. The latest is taken because earlier tests may have sent events with the same name.
     */
    private fun event(name: String, where: (JsonObject) -> Boolean = { true }): JsonObject {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            server.events().lastOrNull { it.get("event").asString == name && where(it) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("$name never reached the events server")
    }

    private fun JsonObject.int(key: String) = get(key).asInt

    /**
     * Moves Robolectric's system clock by whole seconds; the level, stage, extra and chunk times
     * asserted below follow these advances.
     */
    private fun advance(seconds: Long) = ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))

    @Test
    fun trackEventReachesTheServerWithItsValues() {
        SayKit.trackEvent("custom", 1, 2, 3, "e1", "e2", "t")
        val e = event("custom")
        // The three numeric arguments map in order to param1, param2 and param3, and the three
        // strings to extra1, extra2 and tag.
        assertEquals(listOf(1, 2, 3), listOf(e.int("param1"), e.int("param2"), e.int("param3")))
        assertEquals(listOf("e1", "e2", "t"), listOf("extra1", "extra2", "tag").map { e.get(it).asString })
    }

    @Test
    fun eachBatchCarriesTheCommonBlock() {
        SayKit.trackEvent("with_common", 1, 0, 0, null, null, null)
        event("with_common")
        val common = server.commons().last()
        // The common block is read from commons(), not from the event, because it travels with
        // each batch.
        assertEquals(ServiceLocator.deviceId.value.id, common.get("device_id").asString)
        assertEquals(ServiceLocator.sessionInfo.value.sessionId, common.get("session_id").asString)
        assertEquals(1, common.get("saykit").asInt)
    }

    @Test
    fun levelTimesLeaveOutThePause() {
        SayKit.trackLevelStarted(3, extra1 = "start")
        advance(4)
        SayKit.trackLevelPaused(3)
        advance(10)
        SayKit.trackLevelContinued(3)
        advance(3)
        SayKit.trackLevelCompleted(3, score = 100, number = 1)
        assertEquals(3, event("level_started") { it.get("extra1").asString == "start" }.int("level"))
        // param1 of level_paused is the time played before the pause, which is 4 s.
        assertEquals(4, event("level_paused").int("param1"))
        // level_continued reports the length of the pause, which is 10 s.
        assertEquals(10, event("level_continued").int("param1"))
        // The score travels as param2, and filtering on 100 picks this test's event.
        val completed = event("level_completed") { it.int("param2") == 100 }
        // 4 s before the pause plus 3 s after it gives 7; the 10 s pause is left out.
        assertEquals(7, completed.int("param1"))
        assertEquals(3, completed.int("level"))
    }

    @Test
    fun stageAndExtraTimes() {
        SayKit.trackLevelStageStarted(2)
        advance(5)
        SayKit.trackLevelStageCompleted(9, 2)
        SayKit.trackLevelExtraStarted(tag = "bonus")
        advance(6)
        SayKit.trackLevelExtraFailed(1, tag = "bonus")
        // Stage 2 completed with 9, so param2 is 9 and param1 is the 5 s that passed.
        assertEquals(5, event("level_stage_completed") { it.int("param2") == 9 }.int("param1"))
        // The extra tagged "bonus" failed after 6 s.
        assertEquals(6, event("level_extra_failed") { it.get("tag").asString == "bonus" }.int("param1"))
    }

    @Test
    fun chunkTimesLeaveOutThePauseAndTheLevelEndClosesTheChunk() {
        SayKit.trackChunkStarted("c1", 2, mapOf("k" to "v"))
        advance(3)
        SayKit.trackChunkPaused("c1", 2, null as String?)
        advance(4)
        SayKit.trackChunkContinued("c1", 2, null as String?)
        advance(2)
        SayKit.trackLevelCompleted(8, score = 1)
        // The map argument is sent as a JSON string in extra2, with the chunk name in extra1.
        assertEquals("{\"k\":\"v\"}", event("chunk_started") { it.get("extra1").asString == "c1" }.get("extra2").asString)
        // The chunk's paused and continued events carry their seconds in param2.
        assertEquals(3, event("chunk_paused") { it.get("extra1").asString == "c1" }.int("param2"))
        assertEquals(4, event("chunk_continued") { it.get("extra1").asString == "c1" }.int("param2"))
        val completed = event("chunk_completed") { it.get("extra1").asString == "c1" }
        // Completing level 8 also closes chunk c1: param1 is the chunk number 2, and param2 is 3 s
        // before the pause plus 2 s after it, which gives 5.
        assertEquals(listOf(2, 5), listOf(completed.int("param1"), completed.int("param2")))
    }

    @Test
    fun itemsAndCurrencies() {
        SayKit.trackItem("sword", 2, SayKitItemSourceType.create(1), mapOf("rarity" to "epic"))
        SayKit.trackItemLoss("shield", 0, SayKitItemSourceType.create(3), "broken")
        // The source " shop " arrives trimmed as "shop", as the check on extra1 shows.
        SayKit.trackSoftIncome(50, 150, " shop ")
        SayKit.trackHardOutcome(5, 10, "store", "sale")
        val item = event("item") { it.get("extra1").asString == "sword" }
        // param1 is the count of 2, and param2 is the source type created from 1.
        assertEquals(listOf(2, 1), listOf(item.int("param1"), item.int("param2")))
        assertEquals("{\"rarity\":\"epic\"}", item.get("extra2").asString)
        assertEquals("broken", event("item_loss").get("extra2").asString)
        val income = event("soft_income")
        assertEquals(listOf(50, 150), listOf(income.int("param1"), income.int("param2")))
        assertEquals("shop", income.get("extra1").asString)
        assertEquals("sale", event("hard_outcome").get("extra2").asString)
    }

    @Test
    fun screenTutorialAppLoadedAndMemory() {
        SayKit.trackScreen("menu", 4)
        SayKit.trackTutorialStep("intro", "2")
        SayKit.trackTutorialCompleted()
        // Called twice; the final count shows that only one tutorial_completed event is sent.
        SayKit.trackTutorialCompleted()
        SayKit.trackApplicationLoaded()
        SayKit.trackAvailableMemory()
        assertEquals(4, event("screen") { it.get("extra1").asString == "menu" }.int("param1"))
        assertEquals("2", event("tutorial_step").get("extra2").asString)
        // Only param2 being at least 1 is checked.
        assertNotNull(event("app_loaded") { it.int("param2") >= 1 })
        assertNotNull(event("available_memory"))
        event("tutorial_completed")
        // Waits 500 ms after the first event arrives, so a second one would have time to arrive
        // before the count.
        Thread.sleep(500)
        assertEquals(1, server.events().count { it.get("event").asString == "tutorial_completed" })
    }

    @Test
    fun clickNamesTheScreenAndElement() {
        SayKit.trackClick("menu", "play", 7)
        SayKit.trackClick(null, "close", 2)
        // With a screen, the click's name is screen:element; with a null screen it is just the
        // element.
        assertEquals(7, event("click") { it.get("extra1").asString == "menu:play" }.int("param1"))
        assertEquals(2, event("click") { it.get("extra1").asString == "close" }.int("param1"))
    }

    @Test
    fun overrideTrackLevelSetsTheLevelOfLaterEvents() {
        SayKit.Debug.overrideTrackLevel(12)
        // settle() runs before tracking, so the event is made after the override has been applied.
        settle()
        SayKit.trackEvent("after_override")
        assertEquals(12, event("after_override").int("level"))
    }
}
