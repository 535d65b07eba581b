package pellevan.saykit.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pellevan.saykit.R

internal class NotificationPresenter(
    serviceProvider: AppComponent3,
): NotificationPresenterApi, NotificationDependencies by serviceProvider {

    init {
        serviceProvider.coroutineScope.launch {
            NotificationInitBlock(this@NotificationPresenter).invoke()
        }
    }

    suspend fun postToDispatcher(i: Int){
        withContext(serviceProvider.defaultDispatcher) {
            HideAllNotificationsAction(this@NotificationPresenter, i).invoke()
        }
    }

    fun cancelNotification(notificationTag: String){
        notificationManager.cancel(notificationTag, 1000667)
    }

    fun createChannel(recreate: Boolean){
        val needCreate = if(recreate){
            notificationManager.getNotificationChannel(
                "default") == null
        }else{
            true
        }

        if(needCreate) {
            try {
                val labelRes = context.applicationInfo.labelRes
                val appName = if (labelRes == 0) { "Default"
                } else { context.getString(labelRes) ?: "Default"
                }
                val channel = NotificationChannel("default", appName, NotificationManager.IMPORTANCE_HIGH)
                channel.setShowBadge(true)
                notificationManager.createNotificationChannel(channel)
            } catch (e: Throwable) {
                logger.log(tag = "NotificationPresenter", methodTag = "createNotificationChannel",
                    message = "Can't create a notification channel", exception = e)
                analytics.reportError("cant create a notification channel", e)
            }
        }
    }

    fun showNotification(
        tag: String,
        title: String,
        message: String,
        icon: String?,
        deeplink: String?,
    ): Boolean {

        if (notificationManager.areNotificationsEnabled()
                    .not()) {
            logger.log(
                "NotificationPresenter", "show", "Notifications are disabled")
            return false
        }

        if (permissionManager.hasPermission("android.permission.POST_NOTIFICATIONS").not()) {
            logger.log("NotificationPresenter","show", "Notifications permission is not granted")
            return false
        }

        createChannel(true)

        val screenIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.run {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            putExtra("saykit.notification", true)
            deeplink?.run { putExtra("saykit.notification_deeplink", deeplink) }
            PendingIntent.getActivity(
                context,
                1000667,
                this,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
        if (screenIntent == null) {
            logger.log(tag = "NotificationPresenter", methodTag = "show", message = "Can't create activity intent")
            analytics.reportError("cant create activity intent")
            return false
        }

        val iconId = if (icon == null) {
            R.drawable.notification_icon
        }else{
            try {
                context.resources.getIdentifier(icon, "drawable", context.packageName)
                    .let { if (it == 0) null else it }
            } catch (e: Throwable){
                logger.log(tag = "NotificationPresenter", methodTag = "show",
                    message = "Can't find drawable resource $icon", exception = e)
                null
            } ?: R.drawable.notification_icon
        }

        val notification = NotificationCompat.Builder(context, "default")
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(iconId)
            .setContentIntent(screenIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setAutoCancel(true)
            .build()

        return try {
            NotificationManagerCompat.from(context)
            notificationManager.
                notify(tag, 1000667, notification)
            logger.log(tag = "NotificationPresenter", methodTag = "show", message = "Notification has been shown")
            true
        } catch (throwable: Throwable) {
            logger.error("Can't show a notification", throwable)
            analytics.reportError("cant show a notification", throwable)
            false
        }
    }

}
