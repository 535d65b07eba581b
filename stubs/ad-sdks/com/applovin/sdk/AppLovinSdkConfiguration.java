// Stand-in for AppLovin MAX's SDK configuration (com.applovin.sdk.AppLovinSdkConfiguration).
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
