/*
 * Declares access to an Android Context together with a task runner and an event bus.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextProvider3 {
    Context getContext();
    Analytics getTaskRunner();
    ErrorLoggerProvider getEventBus();
}
