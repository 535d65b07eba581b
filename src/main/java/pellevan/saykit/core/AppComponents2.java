/*
 * Declares twelve no-argument getters that hand out shared dependencies; getAnalytics and
 * getAdConfig both return the same Analytics type.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppComponents2 {
    LocalConfig getAppStatus();
    LoginManagerImpl getStorage();
    LogSink getLogger();
    Analytics getAnalytics();
    AppComponentsImpl getSessionInfo();
    DebugSettings getConfigProvider();
    CurrentDuration getCurrentDuration();
    TimeDiffer getTimeDiffer();
    StorageImpl getAdManager();
    CapsProvider getCapsProvider();
    InstallTimeTracker getRemoteConfig();
    Analytics getAdConfig();
}
