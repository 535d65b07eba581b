/*
 * Exposes a logger and an event tracker to implementing components.
 */
package pellevan.saykit.core;

public interface ProviderHolder2 {
    Logger getLogger();

    Tracker getTracker();
}
