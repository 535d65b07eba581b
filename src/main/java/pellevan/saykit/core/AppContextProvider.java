/*
 * Supplies a logger, coroutine contexts, an ActivityFlow and an Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface AppContextProvider {
    Logger getLogger();

    CoroutineContexts getConfig();

    ActivityFlow getHttpClient();

    Context getContext();
}
