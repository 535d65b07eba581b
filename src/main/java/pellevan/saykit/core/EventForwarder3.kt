package pellevan.saykit.core

/**
 * Suspends while passing each event from the source into mutableEvents.
 */
internal suspend fun AdLoader5.forwardEvents(eventSource: EventSource) {
    eventSource.events.collect(mutableEvents)
}
