/*
 * Declares the accessors a component offers for device, install and experiment ids, analytics,
 * debug settings, error logging, flags, app and SDK info, system info, and time sources: clock,
 * current date-time, current duration and time differences.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface AppServices9 {
    DeviceRegistry getDeviceRegistry();
    Analytics getAnalytics();
    CoroutineContexts getDispatchers();
    DebugSettings getDebugSettings();
    ErrorLoggerProvider getErrorLoggerProvider();
    DeviceId getDeviceId();
    InstallId getInstallId();
    Clock getClock();
    SdkInfo getSdkInfo();
    Flags getFlags();
    ExperimentDeviceId getExperimentDeviceId();
    AppInfo getAppInfo();
    AppKey getAppKey();
    CurrentDateTime getCurrentDateTime();
    CurrentDuration getCurrentDuration();
    SystemInfoProvider getSystemInfoProvider();
    TimeDiffer getTimeDiffer();
}
