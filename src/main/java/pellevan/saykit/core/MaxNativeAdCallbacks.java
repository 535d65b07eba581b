/*
 * Adapts AppLovin MAX native ad callbacks to Kotlin function objects. Each SDK callback forwards
 * its arguments to the matching function passed to the constructor: loaded, load failed or
 * clicked.
 */
package pellevan.saykit.core;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MaxNativeAdCallbacks extends MaxNativeAdListener {
    public final Function1 onLoaded;
    public final Function2 onLoadFailed;
    public final Function1 onClicked;

    public MaxNativeAdCallbacks(Function1 onLoaded, Function2 onLoadFailed, Function1 onClicked) {
        this.onLoaded = onLoaded;
        this.onLoadFailed = onLoadFailed;
        this.onClicked = onClicked;
    }

    @Override
    public final void onNativeAdClicked(MaxAd ad) {
        this.onClicked.invoke(ad);
    }

    @Override
    public final void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        // Both the ad unit id and the MaxError are passed on, so the handler can tell which unit
        // failed and why.
        this.onLoadFailed.invoke(adUnitId, error);
    }

    @Override
    public final void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        // Only the MaxAd reaches the handler; the rendered native ad view is not passed on.
        this.onLoaded.invoke(ad);
    }
}
