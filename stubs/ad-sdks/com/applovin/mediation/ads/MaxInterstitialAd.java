// Stand-in for AppLovin MAX's interstitial ad (com.applovin.mediation.ads.MaxInterstitialAd); the
// ad service is not rebuilt here (see com.applovin.impl.sdk.FullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;
import com.applovin.impl.sdk.FullscreenAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
