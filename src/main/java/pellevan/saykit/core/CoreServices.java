/*
 * Interface bundling the clock, error-logger repository, id generator and tracker for callers.
 */
package pellevan.saykit.core;

import pellevan.shared.common.IdGenerator;
import pellevan.shared.platform.CurrentDuration;

public interface CoreServices {
    CurrentDuration getCurrentDuration();

    ErrorLoggerProvider getRepository();

    IdGenerator getIdGenerator();

    Tracker getTracker();
}
