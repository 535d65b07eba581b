/*
 * Declares access to analytics and the session provider.
 */
package pellevan.saykit.core;

public interface ProviderHub {

    Analytics getAnalytics();

    SessionProvider getSessionProvider();
}
