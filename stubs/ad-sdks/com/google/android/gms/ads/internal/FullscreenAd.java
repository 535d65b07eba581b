// Part of the Google Mobile Ads stand-in (interstitial.InterstitialAd and rewarded.RewardedAd): a
// loaded fullscreen ad that, when shown, reports showed, paid event, the reward (rewarded only)
// and dismissed on the main thread, as if the user watched it and closed it; an ad shows once.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;

public abstract class FullscreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected void present(Runnable reward) {
        boolean again = shown;
        shown = true;
        MobileAds.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback == null) return;
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(MobileAds.noRevenue());
            reward.run();
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
