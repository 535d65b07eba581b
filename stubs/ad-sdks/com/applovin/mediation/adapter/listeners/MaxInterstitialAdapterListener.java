// Part of the AppLovin MAX stand-in: the listener through which a mediation adapter reports its
// interstitial's events to MAX, with the ad's extra info.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

public interface MaxInterstitialAdapterListener {
    void onInterstitialAdDisplayed(Bundle extraInfo);

    void onInterstitialAdClicked(Bundle extraInfo);

    void onInterstitialAdHidden(Bundle extraInfo);
}
