/*
 * Dependency interface for app-wide services: analytics, clocks, coroutine contexts and
 * dispatchers, debug settings, error logging, logging, service lookup, storage and threads.
 */
package pellevan.saykit.core;

public interface AppComponent5 {
    Analytics getAnalytics();

    ClockProvider getClockProvider();

    CoroutineContexts getCoroutineContexts();

    DebugSettings getDebugSettings();

    ErrorLoggerProvider getErrorLoggerProvider();

    Logger getLogger();

    ServiceLocator getServiceLocator();

    StorageProvider getStorageProvider();

    ThreadProvider getThreadProvider();

    Clock getClock();

    DispatcherProvider getDispatcherProvider();
}
