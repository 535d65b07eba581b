/*
 * Interface gathering age-signal, logging, analytics and notification services, together with a
 * coroutine scope, error logging and the activity flow.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface AppDependencies {
    AgeSignalsRequester getAgeSignalsRequester();

    Logger getLogger();

    Analytics getAnalytics();

    Notifier getNotifier();

    CoroutineContexts getCoroutineContexts();

    DebugSettings getDebugSettings();

    CoroutineScope getScope();

    ErrorLoggerProvider getErrorLoggerProvider();

    ActivityFlow getActivityFlow();
}
