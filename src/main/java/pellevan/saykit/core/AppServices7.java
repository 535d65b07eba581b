/*
 * Groups accessors for a repository, network client, coroutine scope, preferences, local storage
 * and dispatchers.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppServices7 {
    Repository getRepository();

    NetworkClient getNetworkClient();

    CoroutineScope getScope();

    PreferencesStore getPreferences();

    LocalStorage getStorage();

    DispatcherProvider getDispatchers();
}
