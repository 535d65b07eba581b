/*
 * Exposes an AppInfo and a DebugSettings instance through two getters.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public interface AppInfoProvider2 {
    AppInfo getAppInfo();
    DebugSettings getStorage();
}
