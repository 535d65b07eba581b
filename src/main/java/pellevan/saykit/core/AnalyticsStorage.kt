/*
 * Stores analytics event payloads in a local database through a DAO. Payloads that arrive before
 * initialization wait in an in-memory queue. init prepares storage, runs a count query on the IO
 * dispatcher, sets the initialized flag and then replays the queued payloads through addEvent.
 * fetchBatch reads the newest events, leaving out those already in flight. If that bulk query
 * throws, fetchEventsIndividually reads the IDs first and then each event alone, switching to
 * readTooBigEvent when a body overflows the cursor. Errors are logged, tracked and sent to the
 * crash reporter.
 */
package pellevan.saykit.core

import android.database.sqlite.SQLiteBlobTooBigException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.withContext
import okio.Buffer
import pellevan.saykit.feature.analytics.database.EventEntity
import pellevan.saykit.platform.CrashReporter
import pellevan.shared.util.throwIfCancel

/**
 * The logger, encoder, dispatchers, clock and reporters used below are reached through delegation
 * to appComponent.
 */
internal class AnalyticsStorage(appComponent: StorageEnvironment) : EventStorage, StorageEnvironment by appComponent {

    /**
     * Gates addEvent: false until init has run its database read, so early payloads are queued
     * instead of written.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Raw payloads received before init; init drains this queue once, after the flag is set.
     */
    private val pendingEvents = ConcurrentLinkedQueue<String>()

    private val eventDao = appComponent.analyticsDatabase.eventDao()

    override suspend fun addEvent(payload: String) {
        logger.info("[AnalyticsStorage][addEvent] payload=$payload]")
        if (!initialized.get()) {
            pendingEvents.add(payload)
            return
        }
        // A payload the encoder rejects with null is dropped with a warning and never stored. The
        // timestamp is the current duration in whole milliseconds.
        val entity = eventEncoder.encode(payload)?.let {
            EventEntity(it, currentDuration.value.inWholeMilliseconds)
        } ?: run {
            logger.warning("[AnalyticsStorage][addEvent] Can't create entity for event=$payload")
            return
        }
        withContext(dispatchers.IO) {
            eventDao.insertRecord(entity)
        }
    }

    suspend fun fetchEventsIndividually(count: Int, excludedIds: List<Int>): List<EventEntity> {
        val ids: List<Int> = try {
            logger.info(
                "[AnalyticsStorage] Fallback: Fetching event IDs. Count=$count, ExcludedIds=${excludedIds.joinToString(",")}"
            )
            // An empty exclusion list picks the query with no exclusion filter.
            if (excludedIds.isEmpty()) {
                eventDao.selectRecentIds(count)
            } else {
                eventDao.selectIdsExcept(count, excludedIds)
            }
        } catch (error: Throwable) {
            error.throwIfCancel()
            reportError(
                "[AnalyticsStorage][fetchEventsIndividually] Fallback: Error fetching event IDs. Count=$count, ExcludedIdsCount=${excludedIds.size}",
                error
            )
            // If the ID query fails, the caller gets no events this round instead of an exception.
            return emptyList()
        }
        if (ids.isEmpty()) {
            logger.info("[AnalyticsStorage][fetchEventsIndividually] Fallback: No event IDs found or fetched to process individually.")
            return emptyList()
        }
        val events = ArrayList<EventEntity>()
        logger.info("[AnalyticsStorage] Fallback: Fetching ${ids.size} events individually.")
        for (id in ids) {
            // Each event is read on its own, so one unreadable row does not fail the whole batch.
            var result: Result<EventEntity?> = try {
                Result.success(eventDao.selectEventById(id))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                Result.failure(error)
            }
            val readError = result.exceptionOrNull()
            // Only SQLiteBlobTooBigException triggers the chunked retry; any other read error goes
            // straight to the skip below.
            if (readError is SQLiteBlobTooBigException) {
                reportError(
                    "[AnalyticsStorage][fetchEventsIndividually] Fallback: Event has a too big body ID=$id. Switching to read it in chunks.",
                    readError
                )
                result = try {
                    Result.success(readTooBigEvent(id))
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Throwable) {
                    Result.failure(error)
                }
            }
            val fetchError = result.exceptionOrNull()
            if (fetchError != null) {
                reportError(
                    "[AnalyticsStorage][fetchEventsIndividually] Fallback: Error while fetch event with ID=$id. Skipping for now",
                    fetchError
                )
                // A failed event is skipped; the events already collected in this pass are kept.
                continue
            }
            // Failures were skipped above, so this holds a value; a null entity is only logged and
            // left out.
            val entity = result.getOrThrow()
            if (entity != null) {
                events.add(entity)
            } else {
                logger.warning("[AnalyticsStorage][fetchEventsIndividually] Fallback: Event with ID $id not found.")
            }
        }
        return events
    }

    suspend fun readTooBigEvent(id: Int): EventEntity? {
        logger.info("[AnalyticsStorage] Fallback: Reading too big event. ID=$id")
        // Without the stamp row there is nothing to rebuild, so null is returned and the caller
        // logs the event as not found.
        val metadata = eventDao.selectStampById(id) ?: return null
        val buffer = Buffer()
        val size: Long = eventDao.selectBodyLength(id)
        // Body is read in chunks of at most 1 MiB; offsets start at 1
        var offset = 1L
        while (offset <= size) {
            // Example: size 2,500,000 reads 1,048,576 at offset 1, then 1,048,576 at 1,048,577,
            // then 402,848 at 2,097,153; the offset then reaches 2,500,001 and the loop ends.
            val length = 1_048_576L.coerceAtMost(size - offset + 1L)
            val chunk = eventDao.readBodyPart(id, offset, length)
            buffer.write(chunk)
            // The offset advances by the bytes actually returned, so a short chunk only moves it
            // less.
            offset += chunk.size
        }
        return EventEntity(metadata.count, buffer.readByteArray(), metadata.timestamp)
    }

    override suspend fun removeEvents(events: List<EventEntity>): Boolean {
        if (events.isEmpty()) {
            logger.info("[AnalyticsStorage][removeEvents] No events to remove")
            // An empty list returns false without touching the database, the same result as a
            // failed delete.
            return false
        }
        return try {
            withContext(dispatchers.IO) {
                eventDao.delete(events)
                true
            }
        } catch (error: Throwable) {
            error.throwIfCancel()
            logger.error("[AnalyticsStorage][removeEvents] Can't remove events", error)
            // errorReporter is cast to CrashReporter to add a log line and record the exception.
            val crashReporter = errorReporter as CrashReporter
            crashReporter.client.log("[AnalyticsStorage][removeEvents] Can't remove events")
            crashReporter.recordException(error)
            false
        }
    }

    override suspend fun init() {
        logger.info("[AnalyticsStorage][init]")
        // A repeated call returns at once, so preparation and the queue drain run only on the
        // first successful init.
        if (initialized.get()) {
            return
        }
        storagePreparer.prepare()
        withContext(dispatchers.IO) {
            // The count is discarded. If this read throws, the flag stays false and later payloads
            // keep queuing.
            eventDao.countEvents()
        }
        initialized.set(true)
        // The flag is set before draining, so each replayed addEvent writes to the database
        // instead of queuing the payload again.
        while (true) {
            val payload = pendingEvents.poll() ?: break
            addEvent(payload)
        }
    }

    /**
     * The newest events, leaving out [pendingEvents] (already sent, waiting for removal). A read
     * that fails, such as a body too big for the cursor window, falls back to reading the events
     * one by one.
     */
    override suspend fun fetchBatch(count: Int, pendingEvents: List<EventEntity>): List<EventEntity> {
        // IDs of events already sent but not yet removed, passed to the query as exclusions.
        val excludedIds = pendingEvents.map { it.id }
        return try {
            withContext(dispatchers.IO) {
                if (excludedIds.isEmpty()) {
                    eventDao.selectRecentEvents(count)
                } else {
                    eventDao.selectEventsExcept(count, excludedIds)
                }
            }
        } catch (error: Throwable) {
            error.throwIfCancel()
            reportError("[AnalyticsStorage][fetchBatch] Can't fetch events. Count=$count", error)
            // The fallback receives the same count and exclusions, so it targets the same set of
            // events.
            fetchEventsIndividually(count, excludedIds)
        }
    }

    /** Returns how many events are left unsent when sending stops. */
    override suspend fun shutdown(): Int = withContext(dispatchers.IO) {
        eventDao.countEvents()
    }

    fun reportError(message: String, error: Throwable) {
        logger.error(message, error)
        // The event is tracked as sk_exception with the message and the error's own message as
        // extras, before it goes to the crash reporter.
        analyticsTracker.track("sk_exception", extra1 = message, extra2 = error.message)
        val crashReporter = errorReporter as CrashReporter
        crashReporter.client.log(message)
        crashReporter.recordException(error)
    }
}
