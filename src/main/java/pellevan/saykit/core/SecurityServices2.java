package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.security.RootDetector;

/**
 * Supplies security-checking code with root detection, the security store, config and reporter,
 * and the API client. It also provides timing, debug settings, a logger and a background coroutine
 * scope.
 */
public interface SecurityServices2 {

    Logger getLogger();

    CurrentDuration getCurrentDuration();

    DebugSettings getDebugSettings();

    SecurityStore getSecurityStore();

    SecurityConfig getSecurityConfig();

    ApiClient getApiClient();

    SecurityReporter getSecurityReporter();

    RootDetector getRootDetector();

    CoroutineScope getBackgroundScope();
}
