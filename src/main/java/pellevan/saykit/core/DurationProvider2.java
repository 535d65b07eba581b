/*
 * Interface exposing the clock, the ad timeline and the event logger.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface DurationProvider2 {
    CurrentDuration getCurrentDuration();

    AdManager3 getTimeline();

    Logger getEventLogger();
}
