/*
 * Declares accessors for the logger, analytics and an AdManager3 instance.
 */
package pellevan.saykit.core;

public interface ReportServices {

    Logger getLogger();

    Analytics getAnalytics();

    AdManager3 getAdManager();
}
