/*
 * Dependency set exposing user state, loggers, network info, coroutine scope, storage, time
 * sources, preferences and session info, so one component object can serve each consumer.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppComponents4 {
    UserStateFlow getUserStateFlow();

    Logger getLogger();

    Analytics getEventLogger();

    DebugSettings getNetworkInfo();

    CoroutineScope getScope();

    ActivityFlow getStorage();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    AppPreferences getPreferences();

    ApiClient getSessionInfo();
}
