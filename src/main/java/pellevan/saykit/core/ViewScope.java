/*
 * Provides a view-level logger, a coroutine scope and the ad manager.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ViewScope {
    Logger getLogger();

    CoroutineScope getScope();

    AdManager3 getAdManager3();
}
