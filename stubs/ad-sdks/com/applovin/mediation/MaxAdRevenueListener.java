// Stand-in for AppLovin MAX's MaxAdRevenueListener (com.applovin.mediation.MaxAdRevenueListener): MAX's impression-level revenue callback.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
