/*
 * Interface bundling the wider runtime environment: ads, jobs, outbox and schedule services;
 * logging, analytics and A/B tests; current date-time, duration and time-difference sources;
 * repository, retry policy, app info, flags and defaults.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppEnvironment {
    /**
     * Returns a LocalConfig, so trace callers by this return type rather than by the getter name.
     */
    LocalConfig getAdsManager();

    UserStateFlow getCommandSink();

    ViewProvider getInstallTracker();

    JobRunner getJobs();

    AdController getOutbox();

    ConfigSource2 getSchedule();

    Logger getLogger();

    Analytics getAnalytics();

    AbTest getAbTest();

    DebugSettings getDebugSettings();

    CoroutineScope getScope();

    EnvironmentInfo getEnvironmentInfo();

    ErrorLoggerProvider getErrorLoggerProvider();

    CurrentDateTime getCurrentDateTime();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    Repository getRepository();

    RetryPolicy getRetryPolicy();

    AppInfoProvider3 getAppInfoProvider();

    SettingsSource getFlags();

    SettingsStore getDefaults();
}
