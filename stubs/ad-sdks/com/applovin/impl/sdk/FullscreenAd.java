// Part of the AppLovin MAX stand-in (com.applovin.mediation.ads.MaxInterstitialAd and
// MaxRewardedAd): a fullscreen ad that loads at once and, when shown, reports displayed, revenue,
// the reward (rewarded only) and hidden on the main thread, as if the user watched it and closed it.
package com.applovin.impl.sdk;

import android.app.Activity;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public abstract class FullscreenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private StandInAd loaded;
    private boolean destroyed;

    protected FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            if (destroyed || listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, StandInAd.error(-5603, "Invalid ad unit id"));
                return;
            }
            loaded = new StandInAd(adUnitId);
            listener.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return !destroyed && loaded != null;
    }

    public void showAd(String placement, Activity activity) {
        StandInAd ad = loaded;
        loaded = null;
        MaxAdListener target = listener;
        StandInAd.post(() -> {
            if (destroyed || target == null) return;
            if (ad == null) {
                target.onAdDisplayFailed(new StandInAd(adUnitId), StandInAd.error(-23, "Ad is not ready"));
                return;
            }
            target.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            completed(ad);
            target.onAdHidden(ad);
        });
    }

    /** Runs between the display and the close of a shown ad. */
    protected void completed(StandInAd ad) {}

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
