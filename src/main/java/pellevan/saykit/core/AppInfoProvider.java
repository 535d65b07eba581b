/*
 * Contract for a source of app-wide services: app info and key, logger, analytics, session store,
 * remote debug config and error logger.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public interface AppInfoProvider {
    AppInfo getAppInfo();

    AppKey getAppKey();

    Logger getLogger();

    Analytics getAnalytics();

    SessionStore getSessionStore();

    DebugSettings getRemoteConfig();

    ErrorLoggerProvider getErrorLogger();
}
