/*
 * Gives session code logging, error reporting, the current duration and SharedPreferences storage.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import pellevan.shared.platform.CurrentDuration;

public interface SessionEnvironment {
    Logger getLogger();

    ErrorLoggerProvider getErrorReporter();

    CurrentDuration getCurrentDuration();

    SharedPreferences getPreferences();
}
