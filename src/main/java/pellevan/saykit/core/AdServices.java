package pellevan.saykit.core;

/**
 * Groups four ad-related dependencies behind one accessor interface.
 */
public interface AdServices {
    AdStateRegistry getAdStateRegistry();

    AdRequestQueue getAdRequestQueue();

    Logger getLogger();

    Analytics getAnalytics();
}
