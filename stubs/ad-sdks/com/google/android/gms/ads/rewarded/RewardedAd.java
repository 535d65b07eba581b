// Stand-in for Google Mobile Ads' rewarded ad (com.google.android.gms.ads.rewarded.RewardedAd): a
// load reports a loaded ad (or an invalid-request error for a blank unit id) on the main thread; a
// shown ad grants the SDK's default reward before it closes. The ad service is not rebuilt here.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.FullscreenAd;

public class RewardedAd extends FullscreenAd {
    private RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(() -> listener.onUserEarnedReward(RewardItem.DEFAULT_REWARD));
    }
}
