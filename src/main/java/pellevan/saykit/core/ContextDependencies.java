/*
 * Minimal host needs: logging, analytics, error reporting and an Android context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface ContextDependencies {
    Logger getLogger();

    Analytics getAnalytics();

    ErrorLoggerProvider getErrorReporter();

    Context getContext();
}
