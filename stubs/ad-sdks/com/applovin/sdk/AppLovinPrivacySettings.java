// Stand-in for AppLovin MAX's privacy settings (com.applovin.sdk.AppLovinPrivacySettings): keeps the
// user's consent that the SDK hands on.
package com.applovin.sdk;

public final class AppLovinPrivacySettings {
    private static volatile boolean hasUserConsent;

    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }
}
