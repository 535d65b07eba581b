// Stand-in for AppLovin MAX's SDK entry point (com.applovin.sdk.AppLovinSdk). The ad service is
// not rebuilt here: initialization completes on the main thread with the device's country.
package com.applovin.sdk;

import android.content.Context;
import com.applovin.impl.sdk.StandInAd;
import java.util.Locale;

public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        AppLovinSdkConfiguration result = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        StandInAd.post(() -> listener.onSdkInitialized(result));
    }
}
