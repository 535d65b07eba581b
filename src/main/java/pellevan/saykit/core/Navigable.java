/*
 * Requires implementers to return their route as an AnalyticsHolder.
 */
package pellevan.saykit.core;

public interface Navigable {
    AnalyticsHolder getRoute();
}
