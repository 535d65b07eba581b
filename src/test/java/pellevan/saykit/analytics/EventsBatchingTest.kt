/*
 * Drives one analytics component's tracker, storage, handler and sender against a local events
 * server, and checks both what is posted and what stays in the database. Each test instance builds
 * its own dependencies with database names made unique by nanoTime, so stored rows never carry
 * over between tests. The config lambda reads the mutable field, so a test can change thresholds
 * before calling start. Sending runs on a background scope, so tests track events and then poll
 * the server's batches and the stored row count until they match.
 */
package pellevan.saykit.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.CoroutineContextsImpl
import pellevan.saykit.core.GzipCompressor
import pellevan.saykit.core.LogSink
import pellevan.saykit.feature.analytics.database.old.OldAnalyticsDatabase
import pellevan.saykit.core.ServiceLocator
import pellevan.stubs.EventsServer

/** The handler, storage and sender of one analytics component, against the events server stub. */
@RunWith(RobolectricTestRunner::class)
class EventsBatchingTest {
    /**
     * Each test instance gets its own server, which stop closes after every test.
     */
    private val server = EventsServer()
    /**
     * Unique per instance, so the migration test writes an old database file that no other test
     * has touched; it is passed as oldDatabaseName.
     */
    private val oldName = "old-${System.nanoTime()}"
    /**
     * A var because the dependencies read it through a lambda each time they need it, so a test
     * that reassigns it before start gets the new thresholds. With a threshold of 1, a single
     * tracked event is enough to trigger a send.
     */
    private var config = AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 60.0)
    /**
     * The dependencies are exposed as lazy values. The scope is limited to parallelism 1, so
     * analytics work runs one task at a time. The level lambda returns 7, which the first test
     * reads back as the event's level.
     */
    private val parts = AnalyticsDependenciesImpl(
        RuntimeEnvironment.getApplication(),
        LogSink(true),
        CoroutineContextsImpl(),
        CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1)),
        { config },
        { server.url() },
        { 7 },
        { ServiceLocator.commonParams.value },
        databaseName = "events-${System.nanoTime()}",
        oldDatabaseName = oldName,
    )

    init {
        // Acquiring the provider client makes Robolectric create the SDK's content provider before
        // any test reads ServiceLocator, which the common-params lambda does.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * The fixed values 1, "x" and "t" are what the first test reads back as param1, extra1 and
     * tag.
     */
    private fun track(name: String) = parts.tracker.value.trackEvent(name, value1 = 1, extra1 = "x", tag = "t")

    /**
     * Names of all events the server has received, across every batch.
     */
    private fun names() = server.events().map { it.get("event").asString }

    /**
     * Polls every 20 ms for up to 10 s, then asserts the condition once more, so a timeout fails
     * the test instead of returning silently.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /** Storage first, so the handler's own start finds it ready. */
    private fun start() {
        runBlocking { parts.storage.value.init() }
        // Reading the lazy value creates the handler, which starts its own work; nothing more is
        // called to begin sending.
        parts.handler.value
    }

    /**
     * Counts the rows in the same database the storage writes to.
     */
    private fun stored() = runBlocking { parts.database.value.eventDao().countEvents() }

    @Test
    fun okRemovesTheSentEventsAndTheEventCarriesItsValues() {
        start()
        track("first")
        // Waits for the post first and only then for the deletion, because the sent rows are
        // removed after the server's ok answer.
        waitFor { names() == listOf("first") }
        waitFor { stored() == 0 }
        val event = server.events().single()
        assertEquals(1, event.get("param1").asInt)
        assertEquals("x", event.get("extra1").asString)
        assertEquals("t", event.get("tag").asString)
        // The 7 comes from the level lambda in the dependencies.
        assertEquals(7, event.get("level").asInt)
    }

    @Test
    fun aFailureKeepsTheEventsForTheNextBatch() {
        // A 0.2 s timer interval, against 60 s elsewhere, so the timer also drives sending during
        // this test.
        config = AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.2)
        start()
        // Set before tracking, so the very first batch is refused.
        server.setAnswer("error")
        track("kept")
        waitFor { server.batches().size == 1 }
        // The refused event is still stored after its batch.
        assertEquals(1, stored())
        server.setAnswer("ok")
        track("next")
        waitFor { stored() == 0 }
        // The failed event went again, until the server took it.
        assertEquals(listOf("kept"), server.batches().first().map { it.get("event").asString })
        // The check uses at least 2 rather than exactly 2, because the timer can resend the kept
        // event more than once while the server still answers error.
        assertTrue(names().count { it == "kept" } >= 2)
        assertTrue("next" in names())
    }

    @Test
    fun offStopsSending() {
        start()
        // After the off answer, the first batch is the last one the server receives.
        server.setAnswer("off")
        track("last")
        waitFor { server.batches().size == 1 }
        track("unsent")
        // sk_analytics_off and "unsent" stay stored; nothing more is posted.
        waitFor { stored() == 2 }
        // Waits 300 ms, so any further post would have time to arrive before the check that only
        // "last" was received.
        Thread.sleep(300)
        assertEquals(listOf("last"), names())
    }

    @Test
    fun eventsWaitForTheThresholdAndGoInBatchesOfTheConfiguredSize() {
        // A batchInterval of 0F means there is no pause between consecutive batches of one send.
        config = AnalyticsBatchConfig(batchSize = 2, eventsThreshold = 3, timerInterval = 60.0, batchInterval = 0F)
        start()
        track("a")
        track("b")
        // After 300 ms, two events sit below the threshold of 3, so nothing has been posted yet.
        Thread.sleep(300)
        assertEquals(0, server.batches().size)
        track("c")
        // The third event reaches the threshold; a full batch of 2 is followed at once by the rest.
        waitFor { server.batches().map { it.size } == listOf(2, 1) }
        waitFor { stored() == 0 }
    }

    @Test
    fun eventsOfTheOldDatabaseAreMovedOnceAndSent() {
        val app = RuntimeEnvironment.getApplication()
        // Builds the old database under the same name the dependencies will migrate from, then
        // inserts one row whose body is gzip-compressed JSON.
        val old = Room.databaseBuilder(app, OldAnalyticsDatabase::class.java, oldName).build()
        old.openHelper.writableDatabase.execSQL(
            "INSERT INTO requests (ordering, body, batching, priority) VALUES (?, ?, ?, ?)",
            arrayOf<Any>(1, GzipCompressor().compress("{\"event\":\"old\"}"), "", 0),
        )
        // Closed before the handler starts, so the move can open the file and then delete it.
        old.close()
        // Only the timer interval is set here; the other fields keep their defaults.
        config = AnalyticsBatchConfig(timerInterval = 0.1)
        // Unlike the other tests, this one does not call start(); only the handler is created, and
        // the moved event still arrives.
        parts.handler.value
        waitFor { names() == listOf("old") }
        // The old database file no longer exists after the move, so it cannot be moved a second
        // time.
        assertFalse(app.getDatabasePath(oldName).exists())
    }
}
