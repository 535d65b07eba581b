/*
 * Declares getters for logging, event tracking, coroutine dispatchers, the activity flow and the
 * current duration.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface CoreComponents {

    Logger getLogger();

    Analytics getEventTracker();

    CoroutineContexts getDispatchers();

    ActivityFlow getActivityFlow();

    CurrentDuration getCurrentDuration();
}
