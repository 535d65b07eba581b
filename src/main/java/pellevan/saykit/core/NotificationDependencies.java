/*
 * Getters for the Android services, logger, analytics and coroutine scope that the notification
 * parts read.
 */
package pellevan.saykit.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface NotificationDependencies {
    Context getContext();

    Logger getLogger();

    Analytics getAnalytics();

    CoroutineScope getScope();

    NotificationManager getNotificationManager();

    AlarmManager getAlarmManager();
}
