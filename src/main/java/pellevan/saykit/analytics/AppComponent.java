/*
 * Exposes the shared grants, notification, logging, network and storage services to components.
 */
package pellevan.saykit.analytics;

public interface AppComponent {
    GrantsStorage getGrantsStorage();

    NotificationStore getNotificationStore();

    Logger getLogger();

    RemoteConfigService getNetwork();

    StorageProvider getStorage();
}
