/*
 * Declares a single accessor that returns the Analytics instance.
 */
package pellevan.saykit.core;

public interface ClockSource2 {

    Analytics getAnalytics();
}
