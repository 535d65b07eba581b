/*
 * Routes each banner event to logging, tracking or the controller. Timed requests and plain
 * requests are logged with the source key, and timed ones are also sent to the tracker when it is
 * enabled. Update and result events go straight to the controller, and refresh events are emitted
 * on its refreshRequests flow. Detail, failure and error-detail events are written only when the
 * debug logger enables their event name at Debug level.
 */
package pellevan.saykit.core

import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.launch

class EventDispatcher(
    private val presenter: ConsoleController,
) {
    /**
     * Suspends only inside branches that suspend, such as emitting a refresh; the tracker send
     * runs in its own coroutine and is not awaited.
     */
    suspend fun dispatch(command: BannerEvent) {
        val logger = presenter.environment.getLogger()
        when (command) {
            is BannerTimedRequest -> {
                // The request JSON is built once and used for both the log entry and the tracker
                // payload.
                val body = ConsoleController.buildRequestJson(
                    command.ad, command.placement, command.waterfall, command.network,
                    command.price, command.attempt, command.requestId, null
                )
                // Duration is truncated to whole seconds, so 1.9 s is logged as 1.
                logger.logEvent(
                    command = StringDecoder.decode(byteArrayOf(), 177),
                    time = command.duration.inWholeSeconds,
                    data = body,
                    dsp = command.source.key,
                )
                // The tracker must be an AdTracker or this cast throws before anything is sent.
                val tracker = presenter.environment.getTracker() as AdTracker
                // Values are copied out before launching, so the coroutine does not read from the
                // command later.
                val source = command.source
                val adUnitId = command.ad.getAdUnitId()
                val duration = command.duration
                if (tracker.settings.enabled) {
                    // The first two sources are reported as 0, the last two as 1
                    val sourceType = when (source.ordinal) {
                        // An ordinal above 3 reaches the throwing branch, so a fifth source would
                        // fail the whole dispatch.
                        0, 1 -> 0
                        2, 3 -> 1
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Launching in the tracker's scope lets dispatch return without waiting for
                    // the request to finish.
                    tracker.services.getScope().launch {
                        tracker.sendRequest(adUnitId, duration, sourceType, body)
                    }
                }
            }
            is BannerUpdate -> {
                presenter.onUpdate(command)
            }
            is BannerDetails -> {
                val event = StringDecoder.decode(byteArrayOf(), 188)
                // The logger must be an EventLogger; the enabled check comes first so log JSON is
                // only built when it will be written.
                val debugLogger = logger as EventLogger
                if (debugLogger.isEventEnabled(event, LogLevel.Debug)) {
                    val data = ConsoleController.buildLogJson(
                        command.ad, command.placement, command.waterfall, command.network,
                        command.price, command.attempt
                    )
                    LogHelper.log(
                        logger = debugLogger,
                        event = event,
                        data = data,
                    )
                }
            }
            is BannerResult -> {
                presenter.onResult(command)
            }
            is BannerFailure -> {
                // Failures whose error is ignored produce no log entry at all.
                if (!command.error.isIgnored()) {
                    val event = StringDecoder.decode(byteArrayOf(), 84)
                    val debugLogger = logger as EventLogger
                    if (debugLogger.isEventEnabled(event, LogLevel.Debug)) {
                        val data = ConsoleController.buildLogJson(
                            command.ad, command.placement, command.waterfall,
                            command.network, command.price, command.attempt
                        )
                        // Unlike the detail log, this entry also carries the elapsed seconds and
                        // the error as JSON.
                        LogHelper.log(
                            logger = debugLogger,
                            event = event,
                            time = command.duration.inWholeSeconds,
                            data = data,
                            err = AdErrorJson.toJson(command.error),
                        )
                    }
                }
            }
            is BannerRequest -> {
                // This entry has no time field, unlike the timed request above.
                logger.logEvent(
                    command = StringDecoder.decode(byteArrayOf(), 22),
                    data = ConsoleController.buildRequestJson(
                        command.ad, command.placement, command.waterfall, command.network,
                        command.price, command.attempt, command.requestId, null
                    ),
                    dsp = command.source.key,
                )
            }
            is BannerTiming -> {
                // Elapsed is passed as is, and both items and networks are turned into text by the
                // controller.
                logger.logEvent(
                    command = StringDecoder.decode(byteArrayOf(), 147),
                    time = command.elapsed,
                    data = presenter.describe(command.items),
                    dsp = presenter.describe(command.networks),
                )
            }
            is BannerRefresh -> {
                presenter.refreshRequests.emit(Unit)
            }
            is BannerErrorDetails -> {
                val event = StringDecoder.decode(byteArrayOf(), 192)
                val debugLogger = logger as EventLogger
                if (debugLogger.isEventEnabled(event, LogLevel.Debug)) {
                    LogHelper.log(
                        logger = debugLogger,
                        event = event,
                        data = AdErrorJson.toJson(command.error),
                        err = ConsoleController.buildRequestJson(
                            command.ad, command.placement, command.waterfall, command.network,
                            command.price, command.attempt, command.requestId, null
                        ),
                    )
                }
            }
        }
    }
}
