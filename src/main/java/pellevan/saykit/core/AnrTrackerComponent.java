package pellevan.saykit.core;

import pellevan.saykit.analytics.LoggerProvider;
import pellevan.shared.common.AppInfo;

/** What AnrTracker takes from the SDK's container (AppComponent3). */
public interface AnrTrackerComponent {
    /** The full-screen ad on screen, if any: the ads are idle without one. */
    ImpressionEventsImpl getTrackerState();

    AppInfo getAppInfo();

    Logger getLogger();

    Analytics getEventLogger();

    ClockImpl getClock();

    AnrMonitor getWatchdog();

    LoggerProvider getSdkBridge();
}
