package pellevan.saykit.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import pellevan.saykit.SayKitOfferwallRewardReceivedCallback
import pellevan.saykit.feature.offerwall.OfferwallActivity

internal class OfferwallManager(
    private val delegate: AppComponent3,
) : OfferwallContext, ServiceContext2 {

    var shown = false
    var rewardCallback: SayKitOfferwallRewardReceivedCallback? = null

    suspend fun initialize() {
        if (configProvider.config.readyADTypes.size <= 0) return
        logger.log("[OfferwallManager][init]")
        runSuspendBlock(block = { prepareOfferwall(this@OfferwallManager) })
        delay(5.seconds)
        val source = sessionSource as OfferwallSessionSourceImpl
        source.components.sessionScope.launch {
            source.observeRewards()
        }
    }

    suspend fun showOfferwall(placement: String?, offerwallOnly: Boolean) {
        logger.log("[OfferwallManager][show] placement=${placement}${offerwallOnly}")
        if (configProvider.config.readyADTypes.size <= 0) return
        if (shown) return
        val activity = activityFlow.currentActivity.first() as Activity
        val intent = Intent(context, OfferwallActivity::class.java).apply {
            putExtra("", offerwallOnly)
            putExtra("placement", placement)
        }
        activity.startActivity(intent)
        shown = true
    }

    fun callRewardCallback(json: String) {
        val msg = "[OfferwallManager][callRewardReceivedCallback] json=$json"
        logger.log(msg)
        coroutineScope.launch {
            val cb = rewardCallback
            if (cb != null) {
                cb.onOfferwallRewardReceived(json)
            }
        }
    }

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
