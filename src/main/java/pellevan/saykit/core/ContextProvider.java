/*
 * Interface exposing an Android Context, the activity flow and coroutine contexts.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider {
    Context getContext();

    ActivityFlow getActivityFlow();

    CoroutineContexts getCoroutineContexts();
}
