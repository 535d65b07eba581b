/*
 * Interface bundling a component's dependencies: event flow, storage, billing, flags, logging,
 * debug settings, coroutine contexts and scope, device id and app info, plus marker and listener
 * accessors.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface ComponentAccess {
    EventFlow getEvents();
    Storage getStorage();
    Marker3 getMarker();
    EmptyListener getListener();
    BillingTracker getBilling();
    FlagsSource getFlags();
    Logger getLogger();
    CoroutineContexts getConfig();
    DebugSettings getDebugSettings();
    CoroutineScope getScope();
    CurrentDuration getCurrentDuration();
    DeviceId getDeviceId();
    AppInfoProvider3 getAppInfo();
}
