/*
 * Interface giving access to debug settings and the ad manager.
 */
package pellevan.saykit.core;

public interface DataProvider {
    DebugSettings getDebugSettings();

    AdManager3 getAdManager();
}
