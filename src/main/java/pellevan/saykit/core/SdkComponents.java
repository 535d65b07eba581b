/*
 * Gathers the services SDK features depend on behind one interface, from logging and storage to a
 * coroutine scope, timing helpers and configuration.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface SdkComponents {
    AdSdk getAnalytics();

    Logger getLogger();

    Analytics getStorage();

    DebugSettings getSessionState();

    CoroutineScope getCoroutineScope();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    ConfigProvider6 getSettings();

    AdapterRegistry getClock();
}
