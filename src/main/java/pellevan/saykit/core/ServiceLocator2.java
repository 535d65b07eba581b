/*
 * Interface supplying view and layout providers, logging, analytics, coroutine contexts and scope,
 * debug settings and an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface ServiceLocator2 {
    ViewProvider getViewProvider();
    LayoutProvider getLayoutProvider();
    Logger getLogger();
    Analytics getAnalytics();
    CoroutineContexts getConfig();
    DebugSettings getDebugSettings();
    CoroutineScope getScope();
    Context getContext();
}
