/*
 * Contract for a source of the current duration value and the ad manager.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface CurrentDurationSource {
    CurrentDuration getCurrentDuration();

    AdManager3 getAdManager();
}
