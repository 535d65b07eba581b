package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppComponents2 {
    LocalConfig getAppStatus();
    SayLoginManager getNetworkStatus();
    Logger getLogger();
    Analytics getEventTracker();
    SessionInfo getSessionInfo();
    DebugSettings getStorage();
    CurrentDuration getCurrentDuration();
    TimeDiffer getTimeDiffer();
    AdManager3 getTimer();
    CapsProvider getPurchaseManager();
    RemoteConfig getRemoteConfig();
    EventSink getAdConfig();
    SettingsStore getDeviceInfo();
}
