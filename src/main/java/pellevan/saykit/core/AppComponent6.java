package pellevan.saykit.core;

public interface AppComponent6 {
    Logger getLogger();
    Analytics getAnalytics();
    AdManager3 getStorage();
}
