/*
 * Bundles what the billing parts need from the SDK and hands it to them, including through the
 * BillingConnectorHost interface.
 */
package pellevan.saykit.core

import android.app.Application
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import pellevan.saykit.SayKitConfig
import pellevan.saykit.feature.purchase.data.db.BillingDatabase

class BillingDispatchers(@JvmField val io: CoroutineContext)

/** What the purchases' parts take from the SDK; [ServiceLocator] creates it. */
class BillingDependencies(
    val application: Application,
    private val logger: Logger,
    val gson: Gson,
    val scope: CoroutineScope,
    val api: ActivityFlow,
    val eventTracker: Lazy<Analytics>,
    val remoteConfigManager: Lazy<RemoteConfigManager>,
    val database: Lazy<BillingDatabase>,
    val io: CoroutineContext,
    /** The game's init config, once init has started. */
    val config: () -> SayKitConfig?,
) : BillingConnectorHost {
    override fun getLogger(): Logger = logger

    /**
     * Each call wraps the same io context in a new holder, and dispatchers() does the same under
     * the billing type.
     */
    override fun getDispatchers(): DispatcherHolder = DispatcherHolder(io)

    fun dispatchers(): BillingDispatchers = BillingDispatchers(io)
}
