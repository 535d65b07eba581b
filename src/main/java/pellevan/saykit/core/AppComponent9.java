/*
 * Declares accessors that give a component's users app-wide services: event bus, purchase storage,
 * logging, dispatchers, JSON, settings and data stores, notifications, billing and network.
 */
package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

import com.google.gson.Gson;

public interface AppComponent9 {
    EventBus getConfig();
    PurchaseDao getStorage();
    Logger getLogger();
    CoroutineContexts getDispatchers();
    Gson getGson();
    SettingsStore getSettingsStore();
    DataStore getDataStore();
    NotificationService getNotificationService();
    BillingRepository getBillingDao();
    NetworkClient getNetworkClient();
}
