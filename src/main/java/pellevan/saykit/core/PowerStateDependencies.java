/*
 * getSettings supplies the error logger provider; the other getters give the logger, Android
 * context and analytics.
 */
package pellevan.saykit.core;

import android.content.Context;

/** What [PowerStateMonitor] works with. */
public interface PowerStateDependencies {

    ErrorLoggerProvider getSettings();

    Logger getLogger();

    Context getContext();

    Analytics getEventLogger();
}
