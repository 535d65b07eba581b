/*
 * Declares accessors for the logger, analytics and debug settings together.
 */
package pellevan.saykit.core;

public interface ClientContext {

    Logger getLogger();
    Analytics getAnalytics();

    DebugSettings getDebugSettings();
}
