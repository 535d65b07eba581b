/*
 * Declares suspend queries over stored event records: inserting and deleting rows, counting them,
 * selecting recent records, ids or stamps by a limit and an optional list of ids to exclude, and
 * reading a record's body by offset and length.
 */
package pellevan.saykit.core

/**
 * The queries on the EVENTS table that [EventDao_Impl] runs.
 */
interface EventDao {
    suspend fun insertRecord(record: EventRecord)

    suspend fun delete(records: List<EventRecord>)

    suspend fun deleteIds(ids: List<Int>): Int

    suspend fun trimEvents(): Int

    suspend fun selectRecentEvents(limit: Int): List<EventRecord>

    suspend fun selectEventById(id: Int): EventRecord?

    suspend fun selectEventsExcept(limit: Int, excludedIds: List<Int>): List<EventRecord>

    suspend fun selectIdsExcept(limit: Int, excludedIds: List<Int>): List<Int>

    suspend fun selectStampById(id: Int): IntLongPair?

    suspend fun selectRecentIds(limit: Int): List<Int>

    suspend fun selectBodyLength(id: Int): Long

    suspend fun readBodyPart(id: Int, offset: Long, length: Long): ByteArray

    suspend fun countEvents(): Int
}
