/*
 * Declares the services a container provides: remote store, logging, analytics, dispatchers, debug
 * settings, feature flags, current duration, event store, coroutine scope and callback registry.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface ServiceContainer2 {
    ServiceBundle2 getRemoteStore();

    Logger getLogger();
    Analytics getAnalytics();
    CoroutineContexts getDispatchers();
    DebugSettings getDebugSettings();
    ActivityFlow getFeatureFlags();
    CurrentDuration getCurrentDuration();
    AppInfoProvider3 getEventStore();
    CoroutineScope getCoroutineScope();
    CallbackRegistry getCallbacks();
}
