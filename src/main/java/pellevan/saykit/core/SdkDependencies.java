/*
 * Interface exposing the logger, coroutine configuration, Gson instance and coroutine scope.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import kotlinx.coroutines.CoroutineScope;

public interface SdkDependencies {
    Analytics getLogger();

    CoroutineContexts getConfig();

    Gson getGson();

    CoroutineScope getScope();
}
