/*
 * Declares accessors for coroutine contexts and the current-duration clock.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface ClockSource
{
    CoroutineContexts getCoroutineContexts();

    CurrentDuration getCurrentDuration();
}
