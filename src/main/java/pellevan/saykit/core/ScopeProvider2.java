/*
 * Interface exposing the activity flow and a coroutine scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ScopeProvider2 {
    ActivityFlow getActivityFlow();

    CoroutineScope getCoroutineScope();
}
