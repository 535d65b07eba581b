/*
 * Exposes storage-related dependencies: dispatchers, purchase and preference DAOs, remote config,
 * a Jetpack DataStore, a Gson instance and a logger.
 */
package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

import com.google.gson.Gson;

public interface CoreComponent {
    CoroutineContexts getDispatchers();
    PurchaseDao3 getPurchaseDao();
    Logger getLogger();
    BaseDao getPrefs();
    BillingDaoBase getRemoteConfig();
    DataStore getDataStore();
    Gson getGson();
}
