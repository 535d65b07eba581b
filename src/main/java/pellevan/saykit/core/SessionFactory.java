/*
 * Declares a factory that creates an EventSource for a given session id.
 */
package pellevan.saykit.core;

public interface SessionFactory {
    EventSource createSession(String sessionId);
}
