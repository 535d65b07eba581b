/*
 * Declares a narrower set of accessors: coroutine contexts, two distinct CoroutineScope getters
 * (getScope and getScopeAlt), debug settings, logger, the Android context, screen info, activity
 * flow and the adapter registry.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.info.ScreenInfoProvider;

public interface AppServices8 {

    CoroutineContexts getCoroutineContexts();

    CoroutineScope getScope();
    DebugSettings getDebugSettings();
    Logger getLogger();

    Context getContext();
    CoroutineScope getScopeAlt();

    ScreenInfoProvider getScreenInfoProvider();

    ActivityFlow getActivityFlow();
    AdapterRegistry getAdapterRegistry();
}
