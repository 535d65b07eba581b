/*
 * Gives a service network and service state, localization, logging, analytics, debug settings and
 * ads.
 */
package pellevan.saykit.core;

public interface ServiceDependencies {
    NetworkStateHolder getNetworkState();

    ServiceStateHolder getServiceState();

    LocalizationHelper getLocalization();

    Logger getLogger();

    Analytics getAnalytics();

    DebugSettings getDebugSettings();

    AdsHolder getAdsHolder();
}
