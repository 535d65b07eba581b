/*
 * Declares session-level dependencies: network client, install info, billing tracker, logger,
 * dispatchers, a session coroutine scope, duration source, UUID generator, report storage, cache
 * and settings source.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.UuidGenerator;
import pellevan.shared.platform.CurrentDuration;

public interface SessionDependencies {
    NetworkClient getNetworkClient();

    InstallInfo getInstallInfo();

    BillingTracker getAdsClient();

    Logger getLogger();

    CoroutineContexts getDispatcher();

    CoroutineScope getSessionScope();

    CurrentDuration getCurrentDuration();

    UuidGenerator getUuidGenerator();

    SharedMarker getReportStorage();

    Cache getCache();

    SettingsSource getAnalytics();
}
