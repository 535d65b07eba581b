/*
 * Session state that forwards getAnalytics to the given service source and keeps a public value
 * string and a sent flag.
 */
package pellevan.saykit.core;

public final class ForwardingSession implements SessionState, ScopeProvider3 {
    public final ScopeProvider3 delegate;
    public String value;
    public boolean sent;

    public ForwardingSession(ServiceSource serviceSource) {
        this.delegate = serviceSource;
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }
}
