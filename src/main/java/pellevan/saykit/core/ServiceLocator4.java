/*
 * Declares getters for the device, app, session, language and identifier data a component needs,
 * together with RAM info, install-referrer, ad-manager and playtime sources and the current
 * date-time.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface ServiceLocator4 {
    RamInfoSource getNavigation();

    InstallReferrerSource getAdsRegistry();

    AppInfo getAppInfo();

    CurrentDateTime getCurrentDateTime();

    SystemInfoProvider getSystemInfoProvider();

    AdManager3 getNetwork();

    DeviceId getHttpClient();

    InstallId getIdentifiers();

    SdkInfo getVersionInfo();

    PlaytimeCounter getPowerManager();

    LanguageManager getLocalization();

    SessionInfo getSessionInfo();

    ExperimentDeviceId getDeviceIds();
}
