/*
 * Declares what alarm code needs from its host: the system AlarmManager, an Android context,
 * logging, analytics, coroutine contexts and error reporting.
 */
package pellevan.saykit.core;

import android.app.AlarmManager;
import android.content.Context;

public interface AlarmDependencies {
    AlarmManager getAlarmManager();

    Logger getLogger();

    Analytics getAnalytics();

    CoroutineContexts getCoroutineContexts();

    ErrorLoggerProvider getErrorReporter();

    Context getContext();
}
