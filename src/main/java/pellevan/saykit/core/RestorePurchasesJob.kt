/*
 * Restores purchases under the controller's lock, together with subscriptions when they are
 * enabled. The results are merged, any error goes to the billing tracker, and a restore dialog is
 * shown once an activity exists. run brackets this with restore-progress start and finish calls
 * only for DeliveryPolicy.Always, then logs the merged result.
 */
package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RestorePurchasesJob(private val restoreMode: DeliveryPolicy, private val controller: BillingController) {

    suspend fun run(scope: CoroutineScope): PurchaseRequest {
        val info = try {
            if (restoreMode == DeliveryPolicy.Always) {
                controller.host.restoreProgress().start()
            }
            restoreLocked(scope)
        } finally {
            if (restoreMode == DeliveryPolicy.Always) {
                controller.host.restoreProgress().finish()
            }
        }
        LogUtils.log(controller.host.logger, "BillingManager", "restorePurchases", info.toString())
        return info
    }

    private suspend fun restoreLocked(scope: CoroutineScope): PurchaseRequest {
        // Any other holder of controller.lock waits until this restore has merged, tracked and
        // shown its dialog.
        controller.lock.withLock {
            val restoreDeferred = scope.async { controller.restorePurchases() }
            // Both restores run concurrently in the given scope; subscriptions are skipped when
            // useSubscriptions is false.
            val restoreSubscriptionsDeferred = if (controller.useSubscriptions) scope.async { controller.restoreSubscriptions() } else null
            val purchases = restoreDeferred.await()
            // Null when subscriptions are off, so merge gets only the purchases.
            val subscriptions = restoreSubscriptionsDeferred?.await()
            val info = PurchaseMerger.merge(purchases, subscriptions)
            if (info.error != null) {
                val tracker = controller.host.billingTracker()
                val error = info.error!!
                val trackerImpl = tracker as BillingTrackerImpl
                // Tracking runs on the tracker host's dispatcher and finishes before the dialog
                // step.
                withContext(trackerImpl.host.dispatchers().dispatcher.value) {
                    trackerImpl.trackRestoreError(error)
                }
            }
            // Suspends until an activity is available to host the dialog
            val activity: Activity = FlowUtils.awaitNotNull((controller.host.activityFlow() as ActivityFlowImpl).activityState)
            RestoreDialog.show(controller.host.dispatchQueue(), activity, info, restoreMode)
            return info
        }
    }
}
