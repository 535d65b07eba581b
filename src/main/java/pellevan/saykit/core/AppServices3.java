/*
 * Contract exposing shared services, coroutine contexts and two coroutine scopes, one from
 * getIoScope and one from getScope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppServices3 {
    Analytics getAnalytics();

    AppKey getAppKey();

    CoroutineContexts getContexts();

    ErrorLoggerProvider getErrorLogger();

    CoroutineScope getIoScope();

    Logger getLogger();

    CoroutineScope getScope();
}
