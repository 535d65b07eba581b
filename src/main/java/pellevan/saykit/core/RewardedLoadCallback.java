/*
 * Adapts the Google Mobile Ads rewarded-ad load callback to two Kotlin functions. A successful
 * load passes the RewardedAd to onLoaded, and a failure passes the LoadAdError to onFailed. The
 * class does no other work and discards whatever the functions return.
 */
package pellevan.saykit.core;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import kotlin.jvm.functions.Function1;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {

    public final Function1 onLoaded;
    public final Function1 onFailed;

    public RewardedLoadCallback(
        final Function1 onLoaded,
        final Function1 onFailed
    ) {
        super();

        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError input) {
        onFailed.invoke(
            input
        );
    }

    @Override
    public final void onAdLoaded(final RewardedAd input) {
        onLoaded.invoke(
            input
        );
    }
}
