/*
 * Exposes a logger, an activity flow repository and an activity-bound coroutine scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ScopeProvider5 {
    Logger getLogger();

    ActivityFlow getRepository();

    CoroutineScope getActivityScope();
}
