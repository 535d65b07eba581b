/*
 * Supplies a DataStore together with a CoroutineContexts config.
 */
package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

public interface DataStoreProvider {
    DataStore getDataStore();

    CoroutineContexts getConfig();
}
