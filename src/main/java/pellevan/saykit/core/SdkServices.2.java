package pellevan.saykit.core;

public interface SdkServices {
    Storage getStorage();

    Timer getTimer();

    RequestQueue getRequestQueue();

    Logger getLogger();

    Analytics getAnalytics();

    EventQueue getEventQueue();

    DebugSettings getDebugSettings();
}
