package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface ServiceLocator4 {
    Navigation getNavigation();

    AdsRegistry getAdsRegistry();

    AppInfo getAppInfo();

    CurrentDateTime getCurrentDateTime();

    SystemInfoProvider getSystemInfoProvider();

    AdManager3 getNetwork();

    DeviceId getHttpClient();

    InstallId getIdentifiers();

    SdkInfo getVersionInfo();

    PowerManager getPowerManager();

    LanguageManager getLocalization();

    SessionInfo getSessionInfo();

    ExperimentDeviceId getDeviceIds();
}
