package pellevan.saykit.core

/**
 * The events of one request. [continueSending] counts the fetched events that did not fit, so
 * another request follows at once.
 */
class EventsBatch(
    val priority: List<EventRecord>,
    val other: List<EventRecord>,
    val continueSending: Int,
)

/**
 * Takes the events in order while their bodies fit in [maxSize] bytes; the first event always goes,
 * so one big event can't block the rest. Null when there are no events.
 */
fun List<EventRecord>.dividedByBatch(maxSize: Long): EventsBatch? {
    if (isEmpty()) return null
    var bytes = 0L
    val taken = takeWhile {
        bytes += it.body.size
        bytes <= maxSize
    }.ifEmpty { listOf(first()) }
    return EventsBatch(emptyList(), taken, size - taken.size)
}
