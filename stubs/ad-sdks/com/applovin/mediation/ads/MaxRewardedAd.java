// Stand-in for AppLovin MAX's rewarded ad (com.applovin.mediation.ads.MaxRewardedAd): one instance
// per ad unit id; a shown ad grants the SDK's default reward before it closes (see
// com.applovin.impl.sdk.FullscreenAd). The ad service is not rebuilt here.
package com.applovin.mediation.ads;

import android.content.Context;
import com.applovin.impl.sdk.FullscreenAd;
import com.applovin.impl.sdk.StandInAd;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        listen(listener);
    }

    @Override
    protected void completed(StandInAd ad) {
        listener.onUserRewarded(ad, StandInAd.defaultReward());
    }
}
