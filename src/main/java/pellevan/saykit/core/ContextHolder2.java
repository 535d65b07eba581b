/*
 * Gives access to the coroutine dispatchers and the Android Context together.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextHolder2 {
    CoroutineContexts getDispatchers();
    Context getContext();
}
