/*
 * Supplies the analytics store and the current duration source together.
 */
package pellevan.saykit.analytics;

import pellevan.shared.platform.CurrentDuration;

public interface DurationProvider {

    AnalyticsStore getAnalytics();

    CurrentDuration getCurrentDuration();
}
