/*
 * Groups the logger, event logger and ad manager that one component supplies.
 */
package pellevan.saykit.core;

public interface AppComponent6 {
    Logger getLogger();
    Analytics getEventLogger();
    AdManager3 getAdManager();
}
