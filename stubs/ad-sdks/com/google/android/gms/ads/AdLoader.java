// Stand-in for Google Mobile Ads' native ad loader (com.google.android.gms.ads.AdLoader): a load
// delivers one native ad (or an invalid-request error for a blank unit id) on the main thread.
// The ad service is not rebuilt here: the ad carries no creative assets.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoaded;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        onNativeAdLoaded = builder.onNativeAdLoaded;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request", "com.google.android.gms.ads"));
                return;
            }
            if (onNativeAdLoaded != null) onNativeAdLoaded.onNativeAdLoaded(new NativeAd(adListener));
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoaded;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            onNativeAdLoaded = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
