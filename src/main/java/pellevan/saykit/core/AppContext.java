/*
 * Gives callers the SDK configuration, the application info and a logger.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public interface AppContext {
    SdkConfig getConfig();

    AppInfo getAppInfo();

    Logger getLogger();
}
