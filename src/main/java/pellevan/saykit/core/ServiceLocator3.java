/*
 * Declares accessors for notification storage, scheduling and presentation, together with logging,
 * analytics, coroutine contexts and scope, the clock, Gson, app info and two marker types.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface ServiceLocator3
{
    ExtensionMarker getExtensionMarker();

    NotificationStore getNotificationStore();

    NotificationScheduler getNotificationScheduler();

    EmptyMarker3 getEmptyMarker3();

    Logger getLogger();

    Analytics getAnalytics();

    CoroutineContexts getCoroutineContexts();

    CoroutineScope getScope();

    CurrentDuration getCurrentDuration();

    Gson getGson();

    AppInfoProvider3 getAppInfoProvider();

    NotificationPresenterApi getNotificationPresenter();
}
