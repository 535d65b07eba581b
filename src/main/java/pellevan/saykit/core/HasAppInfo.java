/*
 * Exposes the shared application info object through a single getter.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;

public interface HasAppInfo {
    AppInfo getAppInfo();
}
