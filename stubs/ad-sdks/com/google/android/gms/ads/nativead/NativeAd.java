// Stand-in for Google Mobile Ads' native ad (com.google.android.gms.ads.nativead.NativeAd): no
// creative assets (no ad service sends any here) and still media; its impression, reported once
// its NativeAdView is on screen, goes to the loader's AdListener with a paid event.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean impression;
    private boolean destroyed;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() { return null; }

    public String getAdvertiser() { return null; }

    public String getBody() { return null; }

    public Image getIcon() { return null; }

    public String getCallToAction() { return null; }

    public MediaContent getMediaContent() {
        return () -> false;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    void recordImpression() {
        if (destroyed || impression) return;
        impression = true;
        if (adListener != null) adListener.onAdImpression();
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(MobileAds.noRevenue());
    }

    public void destroy() {
        destroyed = true;
    }
}
