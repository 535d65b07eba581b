/*
 * Interface supplying logging, analytics, debug settings, an error logger, an activity flow, an
 * Android Context, an I/O scope and session info.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface ServiceContext2 {
    Logger getLogger();
    Analytics getAnalytics();
    DebugSettings getDebugSettings();
    ErrorLoggerProvider getErrorLogger();
    ActivityFlow getActivityFlow();
    Context getContext();
    CoroutineScope getIoScope();
    SessionInfo getSessionInfo();
}
