/*
 * Interface a component uses to expose its dependencies as getters: settings, network, clock, ad
 * and session stores, analytics, logging, coroutine contexts and two scopes, preferences, remote
 * config and an event queue.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;

public interface AppComponent4 {
    SettingsStore getSettingsStore();
    NetworkClient getNetworkClient();
    Clock getClock();
    AdStore getAdStore();
    AnalyticsTracker getAnalyticsTracker();
    Logger getLogger();
    CoroutineContexts getConfig();
    DebugSettings getDebugSettings();
    Preferences getPreferences();
    CoroutineScope getScope();
    CurrentDuration getCurrentDuration();
    TimeSource getTimeSource();
    SessionStore getSessionStore();
    CoroutineScope getIoScope();
    RemoteConfigSource getRemoteConfig();
    EventQueue getEventQueue();
}
