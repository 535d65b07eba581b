/*
 * Declares accessors for timers, logging, analytics, error logging, the current-duration clock, a
 * time differ and the ad manager.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface TimingServices
{
    TimerProvider getTimerProvider();

    Logger getLogger();

    Analytics getAnalytics();

    ErrorLoggerProvider getErrorLoggerProvider();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    AdManager3 getAdManager();
}
