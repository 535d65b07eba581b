/*
 * Dependency set of event logger, current duration and time source.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface TimedLogger {
    Analytics getEventLogger();

    CurrentDuration getCurrentDuration();

    TimeSourceProvider getTimeSource();
}
