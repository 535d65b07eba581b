/*
 * Groups the notification DAO, logger and coroutine contexts that notification code takes as one
 * dependency.
 */
package pellevan.saykit.core;

public interface NotificationServices {
    NotificationDao getNotificationDao();

    Logger getLogger();

    CoroutineContexts getCoroutineContexts();
}
