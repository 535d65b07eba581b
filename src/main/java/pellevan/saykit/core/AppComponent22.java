/*
 * Exposes the app-wide dependencies one consumer needs through one getter each: rewards, logging,
 * a network client, debug settings, app and SDK info, identity values, date and time, language and
 * config reading.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface AppComponent22 {
    RewardsProvider getRewards();

    Logger getLogger();

    FirebaseUid getNetworkClient();

    DebugSettings getDebugSettings();

    AppInfo getAppInfo();

    AppKey getAppKey();

    CurrentDateTime getCurrentDateTime();

    SystemInfoProvider getSystemInfoProvider();

    DeviceId getDeviceId();

    InstallId getInstallId();

    SdkInfo getSdkInfo();

    LanguageManager getLanguageManager();

    TimeProvider getTimeProvider();

    ExperimentDeviceId getConfigReader();
}
