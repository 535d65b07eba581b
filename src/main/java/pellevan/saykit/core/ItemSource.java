/*
 * Interface exposing analytics and the current session state.
 */
package pellevan.saykit.core;

public interface ItemSource {
    Analytics getAnalytics();

    SessionState getSessionState();
}
