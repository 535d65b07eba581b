/*
 * Declares the accessors a component exposes for app-wide services: coroutine contexts and scope,
 * debug settings, logging, analytics, error logging, screen info, the Android context,
 * configuration, activity flow, two separate PromoService getters, the adapter registry and app
 * info.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.info.ScreenInfoProvider;

public interface AppComponent8 {

    CoroutineContexts getCoroutineContexts();

    CoroutineScope getScope();
    DebugSettings getDebugSettings();
    Logger getLogger();
    Analytics getAnalytics();

    ErrorLoggerProvider getErrorLoggerProvider();
    ScreenInfoProvider getScreenInfoProvider();

    Context getContext();

    ConfigProvider6 getConfigProvider();
    ActivityFlow getActivityFlow();

    PromoService getPromoCore();
    PromoService getCrossPromo();

    AdapterRegistry getAdapterRegistry();

    AppInfoProvider3 getAppInfoProvider();
}
