/*
 * Adapts a SayPromo token callback to an AppLovin MAX signal listener. A token is passed on as the
 * collected signal, and an error message is passed on as a collection failure.
 */
package pellevan.saykit.core;

import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;

import pellevan.saypromo.SayPromoTokenCallback;

public final class SignalCollectionCallback implements SayPromoTokenCallback {
    public final MaxSignalCollectionListener listener;

    public SignalCollectionCallback(MaxSignalCollectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        this.listener.onSignalCollectionFailed(message);
    }

    @Override
    public void onSuccess(String token) {
        this.listener.onSignalCollected(token);
    }
}
