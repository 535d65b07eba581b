package pellevan.saykit.core

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The game's and the SDK's event tracker: each event becomes one JSON payload, is stored, and the
 * events handler hears of it so that it can send a batch. Its parts call it by several names:
 * trackEvent, logEvent and track all track one event.
 */
class Analytics(
    private val scope: CoroutineScope,
    private val storage: Lazy<EventStorage>,
    private val handler: Lazy<EventsHandler>,
    private val level: () -> Int,
) {
    fun trackEvent(
        name: String?,
        value1: Long = 0,
        value2: Long = 0,
        value3: Long = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val payload = JsonObject().apply {
            addProperty("event", name.orEmpty())
            addProperty("param1", value1)
            addProperty("param2", value2)
            addProperty("param3", value3)
            addProperty("extra1", extra1.orEmpty())
            addProperty("extra2", extra2.orEmpty())
            addProperty("tag", tag.orEmpty())
            addProperty("level", level())
            addProperty("time", System.currentTimeMillis())
        }.toString()
        scope.launch {
            storage.value.addEvent(payload)
            handler.value.handleEvents(PipelineStage.NewEvent)
        }
    }

    fun logEvent(
        name: String?,
        value1: Long = 0,
        value2: Long = 0,
        value3: Long = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) = trackEvent(name, value1, value2, value3, extra1, extra2, tag)

    fun track(
        name: String?,
        value1: Long = 0,
        value2: Long = 0,
        value3: Long = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) = trackEvent(name, value1, value2, value3, extra1, extra2, tag)

    /** Tracks an error of the SDK's own as `sk_exception`, as the analytics storage reports its own. */
    fun reportError(message: String, error: Throwable? = null) =
        trackEvent("sk_exception", extra1 = message, extra2 = error?.message)

    /** An SDK event with its [details] and [extra] texts, a [time] in seconds and a count of [impressions]. */
    fun event(name: String?, details: String? = null, extra: String? = null, time: Long = 0, impressions: Int = 0) =
        trackEvent(name, time, impressions.toLong(), extra1 = details, extra2 = extra)

    /** An ad control event of [placement]: why the show policy let it or kept it from showing an ad. */
    fun sendAdControlEvent(placement: String?, name: String?, extra: String? = null) =
        trackEvent(name, extra1 = placement, extra2 = extra)

    companion object {
        /** Tracks an SDK exception as the event [name]: [reason] as extra1, [requestName] as extra2. */
        @JvmStatic
        fun logException(tracker: Analytics, name: String, reason: String?, requestName: String? = null) =
            tracker.trackEvent(name, extra1 = reason, extra2 = requestName)
    }
}
