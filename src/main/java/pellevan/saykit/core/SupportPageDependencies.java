/*
 * Lists the services that the support page draws on: logging, app and system info, the current
 * date and time, several ids, SDK version info, localization and session info.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface SupportPageDependencies {
    Logger getLogger();

    AppInfo getAppInfo();

    AppKey getAppKey();

    CurrentDateTime getCurrentDateTime();

    SystemInfoProvider getSystemInfoProvider();

    DeviceId getHttpClient();

    InstallId getIdentifiers();

    SdkInfo getVersionInfo();

    LanguageManager getLocalization();

    SessionInfo getSessionInfo();

    ExperimentDeviceId getDeviceIds();
}
