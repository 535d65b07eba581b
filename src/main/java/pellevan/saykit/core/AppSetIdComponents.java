/*
 * Declares getters for a coroutine scope, an AppSetIdProvider and an Analytics event tracker.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.platform.AppSetIdProvider;

public interface AppSetIdComponents {
    CoroutineScope getScope();
    AppSetIdProvider getAppSetIdProvider();
    Analytics getEventTracker();
}
