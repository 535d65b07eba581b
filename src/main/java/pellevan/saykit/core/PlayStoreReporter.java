/*
 * Logs a play_store analytics event that records whether the session holds a purchase token. It
 * sends 1 together with the token when a token exists, and 0 with no token when it is null.
 * Analytics and session state come from the service graph.
 */
package pellevan.saykit.core;

public final class PlayStoreReporter implements PlayStoreSource, ItemSource {
    public final ItemSource source;

    public PlayStoreReporter(ServiceGraph source) {
        this.source = source;
    }

    @Override
    public Analytics getAnalytics() {
        return source.getAnalytics();
    }

    @Override
    public SessionState getSessionState() {
        return source.getSessionState();
    }

    public void reportPurchaseResult() {
        // getSessionState() must be a PurchaseSession or this cast throws.
        String token = ((PurchaseSession) getSessionState()).getToken();
        if (token == null) {
            getAnalytics().logEvent("play_store", 0, 0, 0, null, null, null);
        } else {
            getAnalytics().logEvent("play_store", 1, 0, 0, token, null, null);
        }
    }
}
