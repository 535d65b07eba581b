/*
 * Collects the widest set of service accessors in this package. It covers logging, analytics,
 * debug settings, the coroutine scope and error logging, plus time sources for the current
 * date-time, durations and time differences. It also covers settings, secure and request storage,
 * event sink and store, mediation, billing, inventory, ad control and cache. Finally come
 * configuration sources, navigation and layout, metrics, caps, the offerwall, prefs and
 * scheduling.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface CoreServices2 {

    Logger getLogger();
    Analytics getAnalytics();

    DebugSettings getDebugSettings();

    CoroutineScope getScope();
    ErrorLoggerProvider getErrorLoggerProvider();

    CurrentDateTime getCurrentDateTime();
    CurrentDuration getCurrentDuration();
    TimeDiffer getTimeDiffer();

    SettingsStore getSettingsStore();
    UserStateFlow getUserStateFlow();
    SecureStore getSecureStore();
    RequestQueue getRequestQueue();

    EventSink getEventSink();
    EventStore getEventStore();

    Mediator getMediator();

    /**
     * Both Preferences getters, like getSession and getSessionHolder, are separate members of the
     * same type, so callers must pick the one they mean.
     */
    Preferences getPreferences();
    Preferences getPreferences2();
    Reporter getReporter();

    Notifier getNotifier();
    ShowPolicy getShowPolicy();

    Inventory getInventory();

    Billing getBilling();

    SessionHolder getSession();
    SessionHolder getSessionHolder();
    AdController getAdController();
    Cache getCache();

    ConfigStore getConfigStore();
    ConfigProvider6 getConfigProvider();
    LocalConfig getLocalConfig();
    SettingsSource getSettingsSource();

    Navigation getNavigation();
    LayoutProvider getLayoutProvider();

    Metrics getMetrics();
    CapsProvider getCapsProvider();
    OfferwallContext getOfferwallContext();

    Prefs getPrefs();
    Scheduler getScheduler();
}
