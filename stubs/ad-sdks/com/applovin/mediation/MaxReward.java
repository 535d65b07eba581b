// Stand-in for AppLovin MAX's MaxReward (com.applovin.mediation.MaxReward): The reward a MAX rewarded ad grants.
package com.applovin.mediation;

public interface MaxReward {
    String DEFAULT_LABEL = "";
    int DEFAULT_AMOUNT = 0;

    int getAmount();

    String getLabel();
}
