/*
 * Routes the Google Mobile Ads full-screen callbacks to four functions supplied at construction:
 * shown, dismissed, failed to show and clicked. onAdImpression is not overridden, so it keeps the
 * base class's empty behaviour.
 */
package pellevan.saykit.core;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FullScreenCallbacks extends FullScreenContentCallback {
    public final Function0 onShown;
    public final Function0 onDismissed;
    public final Function1 onFailed;
    public final Function0 onClicked;

    public FullScreenCallbacks(Function0 onShown, Function0 onDismissed, Function1 onFailed, Function0 onClicked) {
        this.onShown = onShown;
        this.onDismissed = onDismissed;
        this.onFailed = onFailed;
        this.onClicked = onClicked;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.onDismissed.invoke();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        // The AdError is passed through unchanged, so the handler can read its code and message.
        this.onFailed.invoke(error);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        this.onShown.invoke();
    }

    @Override
    public final void onAdClicked() {
        this.onClicked.invoke();
    }
}
