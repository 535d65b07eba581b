/*
 * Interface supplying a DataStore, a Gson instance, a logger and coroutine contexts.
 */
package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

import com.google.gson.Gson;

public interface StorageProvider {
    DataStore getDataStore();
    Logger getLogger();
    CoroutineContexts getConfig();
    Gson getGson();
}
