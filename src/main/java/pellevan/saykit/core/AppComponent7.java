/*
 * Exposes billing, logging, analytics config, coroutine dispatchers and a coroutine scope to
 * whatever component implements it.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppComponent7 {
    BillingManager getBillingManager();

    Logger getLogger();

    Analytics getConfig();

    CoroutineContexts getDispatcher();

    CoroutineScope getScope();
}
