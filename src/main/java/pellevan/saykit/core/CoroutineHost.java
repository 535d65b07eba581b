/*
 * Supplies a coroutine scope to launch work in, plus the logger to use.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface CoroutineHost {
    CoroutineScope getScope();

    Logger getLogger();
}
