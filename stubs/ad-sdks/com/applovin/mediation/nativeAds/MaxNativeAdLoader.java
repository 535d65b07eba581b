// Stand-in for AppLovin MAX's native ad loader (com.applovin.mediation.nativeAds.MaxNativeAdLoader):
// a load reports the given template view as loaded (or failed for a blank unit id) on the main
// thread; rendering fills nothing, as no ad service sends creative assets here.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import com.applovin.impl.sdk.StandInAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import java.util.HashSet;
import java.util.Set;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Set<MaxAd> loaded = new HashSet<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd(MaxNativeAdView view) {
        StandInAd.post(() -> {
            if (destroyed || listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onNativeAdLoadFailed(adUnitId, StandInAd.error(-5603, "Invalid ad unit id"));
                return;
            }
            StandInAd ad = new StandInAd(adUnitId);
            loaded.add(ad);
            listener.onNativeAdLoaded(view, ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    /** True when ad came from this loader and is not destroyed. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        return !destroyed && loaded.contains(ad);
    }

    public void destroy(MaxAd ad) {
        loaded.remove(ad);
    }

    public void destroy() {
        destroyed = true;
        loaded.clear();
    }
}
