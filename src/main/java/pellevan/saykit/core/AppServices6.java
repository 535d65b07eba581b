/*
 * Exposes statistics, routing, reporting and analytics config through four getters.
 */
package pellevan.saykit.core;

public interface AppServices6 {
    ServiceBundle2 getStatistics();

    Router getRouter();

    LocalizationHelper getReporter();

    Analytics getConfig();
}
