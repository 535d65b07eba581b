// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation.MaxAd): An ad that MAX loaded.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();
}
