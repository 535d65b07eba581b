// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): a load reports
// loaded (or an invalid-request error for a blank unit id) on the main thread; once loaded and on
// screen it reports an impression and a paid event. The ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;
    private boolean impression;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (destroyed || adListener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request", "com.google.android.gms.ads"));
                return;
            }
            loaded = true;
            adListener.onAdLoaded();
            if (isAttachedToWindow()) recordImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) MobileAds.post(this::recordImpression);
    }

    private void recordImpression() {
        if (destroyed || impression || adListener == null) return;
        impression = true;
        adListener.onAdImpression();
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(MobileAds.noRevenue());
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
    }
}
