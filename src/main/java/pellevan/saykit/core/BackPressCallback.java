/*
 * Intercepts the system back press. It logs onUserClose with the tag and logger held by the
 * callback's closing state, marks that state as closed by the user, and then closes through the
 * callback.
 */
package pellevan.saykit.core;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final SignalCollectionCallback callback;

    public BackPressCallback(SignalCollectionCallback signalCollectionCallback) {
        // Passing true creates the callback already enabled, so it intercepts back presses as soon
        // as it is registered.
        super(true);
        this.callback = signalCollectionCallback;
    }

    @Override
    public void handleOnBackPressed() {
        ClosingState state = this.callback.getState();
        Logger2.log(state.logger, state.tag, "onUserClose", null);
        // The flag is set before close() runs, so anything close() reads from the state already
        // sees true.
        state.closedByUser = true;
        this.callback.close();
    }
}
