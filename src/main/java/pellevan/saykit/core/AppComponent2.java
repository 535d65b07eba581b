/*
 * Interface through which a component reaches app-level services: resources, connectivity,
 * reviews, navigation, billing, logging, analytics, coroutine contexts, lifecycle, scheduling,
 * store, updates, app info, ads and crypto.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.platform.CurrentDuration;

public interface AppComponent2 {
    ResourceProvider getResourceProvider();

    ConnectivityChecker getConnectivityChecker();

    ReviewManager getReviewManager();

    Navigator getNavigator();

    BillingClient getBillingClient();

    Logger getLogger();

    Analytics getAnalytics();

    CoroutineContexts getCoroutineContexts();

    DebugSettings getDebugSettings();

    Lifecycle getLifecycle();

    Scheduler getScheduler();

    ErrorLoggerProvider getErrorLoggerProvider();

    PlatformStore getPlatformStore();

    UpdateManager getUpdateManager();

    AppInfo getAppInfo();

    CurrentDuration getCurrentDuration();

    AdManager3 getAdManager();

    Crypto getCrypto();
}
