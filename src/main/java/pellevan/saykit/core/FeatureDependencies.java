/*
 * Lists what a feature module draws from its host: logging, analytics, coroutine contexts and a
 * scope, debug settings, error reporting, a service provider and catalogue access.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface FeatureDependencies {
    Logger getLogger();

    Analytics getAnalytics();

    CoroutineContexts getCoroutineContexts();

    DebugSettings getDebugSettings();

    ErrorLoggerProvider getErrorReporter();

    ServiceProvider2 getServiceProvider();

    CatalogueHolder getCatalogueHolder();

    CoroutineScope getCoroutineScope();

    CatalogueContext getCatalogueContext();
}
