/*
 * Interface through which callers reach shared logging, analytics, storage and ads-configuration
 * services.
 */
package pellevan.saykit.core;

public interface AppComponents3 {
    Analytics getLogger();
    MetricsService getMetrics();
    AnalyticsService getAnalytics();
    StorageService getStorage();
    Logger getEventLogger();
    AdsConfig getAdsConfig();
}
