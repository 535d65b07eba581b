/*
 * Declares accessors that an environment exposes: the Application, a logger, the current duration
 * source, debug settings and a task runner.
 */
package pellevan.saykit.core;

import android.app.Application;

import pellevan.shared.platform.CurrentDuration;

public interface AppEnvironment2 {
    Application getApplication();
    Logger getLogger();
    CurrentDuration getCurrentDuration();
    DebugSettings getTracker();
    Analytics getTaskRunner();
}
