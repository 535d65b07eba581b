/*
 * Declares accessors for app-wide components: configuration, logging, task running, event bus and
 * session tracking.
 */
package pellevan.saykit.core;

public interface AppComponents {
    SdkConfig getSdkConfig();
    Logger getLogger();
    Analytics getTaskRunner();
    ErrorLoggerProvider getEventBus();
    ActivityFlow getSessionTracker();
}
