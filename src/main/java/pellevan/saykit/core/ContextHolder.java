/*
 * Interface pairing coroutine contexts with an Android Context for its callers.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextHolder {
    CoroutineContexts getConfig();
    Context getContext();
}
