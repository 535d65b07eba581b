/*
 * Dependency set of logger, event logger, settings and Android Context.
 */
package pellevan.saykit.core;

import android.content.Context;

public interface SdkContextProvider {
    Logger getLogger();

    Analytics getEventLogger();

    ErrorLoggerProvider getSettings();

    Context getContext();
}
