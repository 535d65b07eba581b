/*
 * Keeps the last 128 ad events, dropping the oldest first, and logs each one as it arrives.
 * snapshot renders the kept events, oldest first, as colon-joined strings.
 */
package pellevan.saykit.feature.ad

import kotlin.collections.ArrayDeque

/**
 * Keeps a bounded list of recent ad events for diagnostics.
 */
internal class AdEventJournal(private val log: AdLog) {

    private val recent = ArrayDeque<AdEvent>()

    fun record(event: AdEvent) {
        if (recent.size == 128) recent.removeFirst()
        recent.addLast(event)
        log.debug(
            "Events",
            "${event.name}: format=${event.format}, placement=${event.placement}, request=${event.requestId}, ${event.detail}",
        )
    }

    fun snapshot(): List<String> = recent.map { "${it.name}:${it.format}:${it.placement}:${it.detail}" }
}
