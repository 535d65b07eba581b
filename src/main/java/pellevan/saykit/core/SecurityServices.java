/*
 * Declares accessors for logging, analytics and app info; for emulator, hook and root detectors;
 * for debug settings; for a separate security CoroutineScope and coroutine contexts; and for the
 * purchase flow, security check and API client.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.AppInfo;
import pellevan.shared.platform.security.EmulatorDetector;
import pellevan.shared.platform.security.HookDetector;
import pellevan.shared.platform.security.RootDetector;

public interface SecurityServices {

    Logger getLogger();

    Analytics getAnalytics();
    AppInfo getAppInfo();

    EmulatorDetector getEmulatorDetector();
    HookDetector getHookDetector();
    RootDetector getRootDetector();

    DebugSettings getDebugSettings();
    CoroutineScope getSecurityScope();
    CoroutineContexts getCoroutineContexts();

    PurchaseFlow getPurchaseFlow();
    SecurityCheck getSecurityCheck();
    ApiClient getApiClient();
}
