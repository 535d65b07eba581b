/*
 * Service locator exposing caches, timing, storage, logging, analytics and queue services;
 * getSessionStore and getDebugSettings both return the DebugSettings type.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;

public interface SdkServices {
    SessionHolder getPrimaryCache();

    SessionHolder getSecondaryCache();

    TimeDiffer getTimeDiffer();

    DebugSettings getSessionStore();

    SettingsSource getIdentity();

    Storage getStorage();

    Timer getTimer();

    RequestQueue getRequestQueue();

    Logger getLogger();

    Analytics getAnalytics();

    EventQueue getEventQueue();

    DebugSettings getDebugSettings();
}
