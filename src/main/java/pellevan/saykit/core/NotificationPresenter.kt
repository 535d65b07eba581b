/*
 * Creates the "default" notification channel and posts or cancels tagged notifications that open
 * the app's launch activity. Every notification uses the fixed id 1000667, so the tag alone tells
 * notifications apart. Each failure is logged, and most failures are also reported to analytics
 * instead of being thrown.
 */
package pellevan.saykit.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pellevan.saykit.R

internal class NotificationPresenter(
    serviceProvider: AppComponent3,
): NotificationPresenterApi, NotificationDependencies by serviceProvider {

    init {
        // Runs createChannel(false), so the channel is created once at construction without first
        // checking whether it exists.
        serviceProvider.scope.launch {
            createChannel(false)
        }
    }

    suspend fun postToDispatcher(i: Int){
        withContext(Dispatchers.Default) {
            HideAllNotificationsAction(this@NotificationPresenter, i).run()
        }
    }

    fun cancelNotification(notificationTag: String){
        // Uses the same fixed id as showNotification, so any tag passed to showNotification can be
        // cancelled here.
        notificationManager.cancel(notificationTag, 1000667)
    }

    fun createChannel(recreate: Boolean){
        // With recreate true, the channel is created only when the system has no "default"
        // channel. With false, it is always created.
        val needCreate = if(recreate){
            notificationManager.getNotificationChannel(
                "default") == null
        }else{
            true
        }

        if(needCreate) {
            try {
                val labelRes = context.applicationInfo.labelRes
                // A labelRes of 0 means the app has no label resource, so the channel is named
                // "Default".
                val appName = if (labelRes == 0) { "Default"
                } else { context.getString(labelRes) ?: "Default"
                }
                val channel = NotificationChannel("default", appName, NotificationManager.IMPORTANCE_HIGH)
                channel.setShowBadge(true)
                notificationManager.createNotificationChannel(channel)
            } catch (e: Throwable) {
                LogUtils.log(logger, "NotificationPresenter", "createNotificationChannel",
                    "Can't create a notification channel", e)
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

        // Both checks return false before any channel or intent work is done.
        if (notificationManager.areNotificationsEnabled()
                    .not()) {
            LogUtils.log(
                logger, "NotificationPresenter", "show", "Notifications are disabled")
            return false
        }

        // Below API 33 there is no runtime notification permission, so the check passes there.
        if ((Build.VERSION.SDK_INT < 33 || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED).not()) {
            LogUtils.log(logger, "NotificationPresenter","show", "Notifications permission is not granted")
            return false
        }

        // The channel may have been deleted since start-up, so it is recreated here if it is
        // missing.
        createChannel(true)

        // The launch intent is null when the package has no launcher activity. That case reaches
        // the early return below.
        val screenIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.run {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            putExtra("saykit.notification", true)
            // The deeplink extra is added only when a deeplink is given.
            deeplink?.run { putExtra("saykit.notification_deeplink", deeplink) }
            // The request code comes from the tag's hash, and FLAG_CANCEL_CURRENT replaces any
            // earlier pending intent with the same hash, so a repeated tag gets fresh extras.
            PendingIntent.getActivity(
                context,
                tag.hashCode(),
                this,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
        if (screenIntent == null) {
            LogUtils.log(logger, "NotificationPresenter", "show", "Can't create activity intent")
            analytics.reportError("cant create activity intent")
            return false
        }

        val iconId = if (icon == null) {
            R.drawable.notification_icon
        }else{
            try {
                // getIdentifier returns 0 for an unknown name, which is turned into null so the
                // default icon is used. For example, "missing_icon" resolves to 0 and falls back
                // to R.drawable.notification_icon.
                context.resources.getIdentifier(icon, "drawable", context.packageName)
                    .let { if (it == 0) null else it }
            } catch (e: Throwable){
                LogUtils.log(logger, "NotificationPresenter", "show",
                    "Can't find drawable resource $icon", e)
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
            LogUtils.log(logger, "NotificationPresenter", "show", "Notification has been shown")
            true
        } catch (throwable: Throwable) {
            (logger as LogSink).error("Can't show a notification", throwable)
            analytics.reportError("cant show a notification", throwable)
            false
        }
    }

}
