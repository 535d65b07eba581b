/*
 * Starts the offerwall activity on top of the current activity and sends reward JSON to a
 * registered callback. Every OfferwallContext member is read through from the delegate, so logger,
 * config, scope and session source all come from it. When the config lists no ready ad types,
 * initialize and show both do nothing. Otherwise initialize runs prepareOfferwall, waits five
 * seconds and then starts observing rewards in the session scope. After show launches an activity,
 * isShowing blocks further shows until something clears it.
 */
package pellevan.saykit.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import pellevan.saykit.SayKitOfferwallRewardReceivedCallback
import pellevan.saykit.feature.offerwall.OfferwallActivity

/** Opens the offerwall over the game's activity. */
interface OfferwallManager {
    /**
     * offerwallOnly and placement are passed to the activity as intent extras.
     */
    suspend fun show(placement: String?, offerwallOnly: Boolean = false)
}

internal class OfferwallManagerImpl(
    private val delegate: OfferwallContext,
) : OfferwallManager, OfferwallContext {

    /** Whether the offerwall is open; [OfferwallActivity] clears it when it closes. */
    var isShowing = false
    var onRewardReceivedCallback: SayKitOfferwallRewardReceivedCallback? = null

    suspend fun initialize() {
        // A size of zero or less means the list is empty, so nothing is prepared and reward
        // observation never starts.
        if (configProvider.config.readyADTypes.size <= 0) return
        (logger as LogSink).log("[OfferwallManager][init]")
        runSuspendBlock(block = { prepareOfferwall(this@OfferwallManagerImpl) })
        delay(5.seconds)
        // This cast throws ClassCastException unless the delegate's session source is an
        // OfferwallSessionSourceImpl.
        val source = sessionSource as OfferwallSessionSourceImpl
        source.components.sessionScope.launch {
            source.observeRewards()
        }
    }

    override suspend fun show(placement: String?, offerwallOnly: Boolean) {
        (logger as LogSink).log("[OfferwallManager][show] placement=${placement}${offerwallOnly}")
        if (configProvider.config.readyADTypes.size <= 0) return
        if (isShowing) return
        // Suspends until the activity flow emits a current activity. The result must be an
        // Activity or the cast throws.
        val activity = activityFlow.currentActivity.first() as Activity
        val intent = Intent(context, OfferwallActivity::class.java).apply {
            putExtra("", offerwallOnly)
            putExtra("placement", placement)
        }
        activity.startActivity(intent)
        // The flag is set only after startActivity returns, so it stays false if the launch
        // throws.
        isShowing = true
    }

    fun callRewardCallback(json: String) {
        val msg = "[OfferwallManager][callRewardReceivedCallback] json=$json"
        (logger as LogSink).log(msg)
        // The callback is read when the launched coroutine runs, not when this method is called.
        // If none is registered by then, the JSON is dropped.
        coroutineScope.launch {
            val cb = onRewardReceivedCallback
            if (cb != null) {
                cb.onOfferwallRewardReceived(json)
            }
        }
    }

    /**
     * Each override below reads the delegate's value on every access and caches nothing.
     */
    override val logger: Logger
        get() = delegate.logger
    override val eventTracker: Analytics
        get() = delegate.eventTracker
    override val configProvider: DebugSettings
        get() = delegate.configProvider
    override val errorLogger: ErrorLoggerProvider
        get() = delegate.errorLogger
    override val activityFlow: ActivityFlow
        get() = delegate.activityFlow
    override val context: Context
        get() = delegate.context
    override val coroutineScope: CoroutineScope
        get() = delegate.coroutineScope
    override val sessionSource: OfferwallSessionSource
        get() = delegate.sessionSource
}
