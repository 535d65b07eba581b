// Stand-in for Google Mobile Ads' interstitial ad (com.google.android.gms.ads.interstitial.InterstitialAd):
// a load reports a loaded ad (or an invalid-request error for a blank unit id) on the main thread.
// The ad service is not rebuilt here (see com.google.android.gms.ads.internal.FullscreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.internal.FullscreenAd;

public class InterstitialAd extends FullscreenAd {
    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void show(Activity activity) {
        present(() -> {});
    }
}
