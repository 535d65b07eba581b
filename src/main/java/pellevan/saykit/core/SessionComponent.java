/*
 * Dependency interface that gives session code its store, service bundle, analytics, URL building,
 * networking and logging.
 */
package pellevan.saykit.core;

public interface SessionComponent {
    ServiceBundle2 getServiceBundle();

    SessionStore getSessionStore();

    Logger getLogger();

    Analytics getAnalytics();

    UrlBuilder getUrlBuilder();

    NetworkProvider getNetworkProvider();

    LoggerProvider getLoggerProvider();
}
