// Part of the AppLovin MAX stand-in (com.applovin.*): the ad, error and reward values its ads
// report, and the main-thread delivery of their callbacks. The ad service is not rebuilt here:
// a stand-in ad earns no revenue unless a test sets one, and carries the SDK's default (empty) reward.
package com.applovin.impl.sdk;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

public final class StandInAd implements MaxAd {
    private final String adUnitId;

    public StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /** The stand-in serves its ads itself, as AppLovin's own network. */
    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    /** A stand-in ad has no creative: its id is blank. */
    @Override
    public String getCreativeId() {
        return "";
    }

    /** What each shown ad earns, in dollars: nothing, unless a test sets it. */
    public static double revenue;

    @Override
    public double getRevenue() {
        return revenue;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static MaxError error(int code, String message) {
        return new MaxError() {
            @Override public int getCode() { return code; }
            @Override public String getMessage() { return message; }
        };
    }

    public static MaxReward defaultReward() {
        return new MaxReward() {
            @Override public int getAmount() { return MaxReward.DEFAULT_AMOUNT; }
            @Override public String getLabel() { return MaxReward.DEFAULT_LABEL; }
        };
    }
}
