/*
 * Lists the dependencies a consumer takes from its host: network and database session holders,
 * logging, analytics, debug settings, scope and dispatchers, ad requests and state, clock,
 * Context, privacy and device id.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface AppServices5 {
    SessionHolder getNetwork();
    SessionHolder getDatabase();
    Logger getLogger();
    Analytics getAnalytics();
    DebugSettings getDebugSettings();
    CoroutineScope getScope();
    ErrorLoggerProvider getSettings();
    CoroutineContexts getDispatchers();
    CountryCode getCountryCode();
    AdLoader4 getAdRequests();
    Clock getClock();
    ConfigProvider6 getAdsState();
    Context getContext();
    Privacy getPrivacy();
    DeviceId getDeviceId();
}
