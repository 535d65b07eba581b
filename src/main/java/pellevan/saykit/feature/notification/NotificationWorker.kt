/*
 * Runs a notification action in the background. The enqueue method queues a one-time WorkManager
 * request that carries the action under ARG_ACTION, and doWork runs the imported doWork handler.
 */
package pellevan.saykit.feature.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.doWork as handleAction

/** Runs an action of the notification receivers ("Alarm" or "SystemChanges") on the notification center. */
internal class NotificationWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * Read from ServiceLocator on each access, not held.
     */
    val logger get() = ServiceLocator.logger.value

    val notificationCenter get() = ServiceLocator.notificationCenter.value

    override suspend fun doWork(): Result {
        handleAction()
        // This reports success whenever the handler returns normally, so WorkManager does not
        // retry; if the handler throws, the work fails.
        return Result.success()
    }

    companion object {
        fun enqueue(context: Context, action: String) {
            // The action string is the only input data; the handler reads it under this key.
            val request = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                .setInputData(workDataOf("ARG_ACTION" to action))
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }
}
