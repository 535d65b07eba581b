/*
 * Adapts the ads SDK AdListener to three Kotlin function callbacks: each override forwards its
 * event straight to the matching function given to the constructor, and none of them adds logic of
 * its own.
 */
package pellevan.saykit.core;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AdCallbacks extends AdListener {
    public final Function0 onLoaded;
    public final Function1 onFailed;
    public final Function0 onClicked;

    public AdCallbacks(Function0 onLoaded, Function1 onFailed, Function0 onClicked) {
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
        this.onClicked = onClicked;
    }

    @Override
    public void onAdLoaded() {
        this.onLoaded.invoke();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The LoadAdError is passed through unchanged as the single argument of onFailed.
        this.onFailed.invoke(loadAdError);
    }

    @Override
    public void onAdClicked() {
        this.onClicked.invoke();
    }
}
