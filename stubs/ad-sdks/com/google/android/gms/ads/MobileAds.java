// Stand-in for Google Mobile Ads' entry point (com.google.android.gms.ads.MobileAds). The ad
// service is not rebuilt here: initialization completes on the main thread with no mediation
// adapters. Also holds the stand-in's main-thread delivery and its ad values: no revenue.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {}

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    /** Stand-in only: delivers an SDK callback on the main thread. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Stand-in only: the value a paid event of a stand-in ad reports. */
    public static AdValue noRevenue() {
        return new AdValue("USD", 0L);
    }
}
