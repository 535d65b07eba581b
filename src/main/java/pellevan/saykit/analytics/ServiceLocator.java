/*
 * Gives components one place to obtain the shared services they depend on, from ads, purchases and
 * remote config to clocks, event logging, storage, settings, session and the coroutine scope.
 */
package pellevan.saykit.analytics;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.CurrentDuration;

public interface ServiceLocator {
    AdsManager getAdsManager();

    ConfigHolder getConfigHolder();

    CrashReporter getCrashReporter();

    CrossPromo getCrossPromo();

    CurrentDateTime getCurrentDateTime();

    CurrentDuration getCurrentDuration();

    EventLogger getEventLogger();

    StateService getStateService();

    RemoteConfigService getNetwork();

    PurchaseService getPurchases();

    RemoteService getRemoteService();

    CoroutineScope getScope();

    SessionService getSession();

    SettingsService getSettings();

    DataStorage getStorage();
}
