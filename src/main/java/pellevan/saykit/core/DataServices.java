package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

import com.google.gson.Gson;

/**
 * Supplies persistence code with a DataStore, Gson, dispatchers and a logger.
 */
public interface DataServices {
    Logger getLogger();

    CoroutineContexts getDispatcher();

    DataStore getDataStore();

    Gson getGson();
}
