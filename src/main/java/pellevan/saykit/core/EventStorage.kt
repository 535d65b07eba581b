package pellevan.saykit.core

/** Where tracked events wait until the events server has them. */
interface EventStorage {
    suspend fun init()

    suspend fun addEvent(payload: String)

    suspend fun fetchBatch(count: Int, pendingEvents: List<EventRecord>): List<EventRecord>

    suspend fun removeEvents(events: List<EventRecord>): Boolean

    suspend fun shutdown(): Int
}
