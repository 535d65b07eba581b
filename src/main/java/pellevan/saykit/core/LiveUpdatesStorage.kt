/*
 * Caches the last purchase behind a mutex. getLastPurchase runs LoadLastPurchaseLambda on the IO
 * dispatcher only while the cache is unset, then answers from lastPurchase. saveLastPurchase runs
 * SaveLastPurchaseLambda on the same dispatcher. Both methods take the same lock, so a load and a
 * save never overlap.
 */
package pellevan.saykit.core

import androidx.datastore.core.DataStore
import com.google.gson.Gson
import java.util.Optional
import kotlin.jvm.optionals.getOrNull
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LiveUpdatesStorage(
    context: AppComponent3
) : PurchaseStorage, StorageServices {

    private val context: StorageServices = context
    /**
     * Null means not loaded yet and an empty Optional means loaded with no purchase;
     * getLastPurchase returns null for both, but only null causes another load.
     */
    private var lastPurchase: Optional<LastPurchase>? = null
    private val lock = Mutex()

    suspend fun getLastPurchase(): LastPurchase? {
        lock.withLock {
            LogUtils.log(context.getLogger(), "LiveUpdatesStorage", "getLastPurchase", null)
            if (lastPurchase == null) {
                val dispatcher = context.getCoroutineContexts() as DispatcherHolder
                val dispatcherValue = dispatcher.ioDispatcher.value
                withContext(dispatcherValue, LoadLastPurchaseLambda(this@LiveUpdatesStorage))
            }
            val optional = lastPurchase
            if (optional != null) {
                return optional.getOrNull()
            }
            return null
        }
    }

    suspend fun saveLastPurchase(purchase: LastPurchase) {
        lock.withLock {
            LogUtils.log(
                context.getLogger(),
                "LiveUpdatesStorage",
                "saveLastPurchase",
                "product=${purchase.getCurrency()}"
            )
            // The lock is held across the IO write, so a concurrent getLastPurchase waits until
            // the write finishes.
            val dispatcher = context.getCoroutineContexts() as DispatcherHolder
            val dispatcherValue = dispatcher.ioDispatcher.value
            withContext(dispatcherValue, SaveLastPurchaseLambda(this@LiveUpdatesStorage, purchase))
        }
    }

    override fun getLogger(): Logger = context.getLogger()

    override fun getCoroutineContexts(): CoroutineContexts = context.getCoroutineContexts()

    override fun getGson(): Gson = context.getGson()

    override fun getDataStore(): DataStore<KitStorage> = context.getDataStore()
}
