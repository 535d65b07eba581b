/*
 * Declares accessors for the logger, activity flow, coroutine contexts and the alternate coroutine
 * scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ServiceContext3 {

    Logger getLogger();

    ActivityFlow getActivityFlow();

    CoroutineContexts getCoroutineContexts();
    CoroutineScope getScopeAlt();
}
