/*
 * Gathers everything the core SDK module takes from its host: analytics storage and sending,
 * logging, coroutine contexts and a scope, debug settings, error reporting, timing sources, app
 * info, event storage, and the API and network clients.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.saykit.feature.analytics.database.AnalyticsDatabase;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface SayKitDependencies {
    AnalyticsDatabase getAnalyticsDatabase();

    Logger getLogger();

    SenderProvider getSenderProvider();

    Analytics getAnalytics();

    CoroutineContexts getCoroutineContexts();

    DebugSettings getDebugSettings();

    CoroutineScope getScope();

    ErrorLoggerProvider getErrorReporter();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    AppInfoProvider3 getAppInfoProvider();

    EventStorage getEventStorage();

    ApiClient getApiClient();

    NetworkClient getNetworkClient();
}
