/*
 * Publishes an ad event by recording it in the journal and, when a listener is set, running the
 * notify block on the main thread. The listener is captured at publish time, and anything it
 * throws is logged rather than passed to the caller.
 */
package pellevan.saykit.feature.ad

internal class AdEventRelay(
    private val journal: AdEventJournal,
    private val dispatcher: AdDispatcher,
    private val log: AdLog,
) {

    var listener: AdListener? = null

    fun publish(
        ticket: AdTicket,
        name: String,
        detail: String = "",
        notify: AdListener.() -> Unit = {},
    ) {
        journal.record(AdEvent(ticket.id, name, ticket.format.wireName, ticket.placement, detail))
        listener?.let { target ->
            dispatcher.dispatch {
                try { target.notify() } catch (error: Throwable) { log.warning("Events", "Application callback failed", error) }
            }
        }
    }
}
