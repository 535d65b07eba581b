/*
 * Mutable record pairing a session client with a last timestamp and a retry count, both starting
 * at zero.
 */
package pellevan.saykit.core;

public final class SessionState {
    public final SessionClient client;
    public long lastTimestamp;
    public int retryCount;

    public SessionState(SessionClient sessionClient) {
        this.client = sessionClient;
    }
}
