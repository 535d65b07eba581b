// Stand-in for Google Mobile Ads' paid-event value (com.google.android.gms.ads.AdValue).
package com.google.android.gms.ads;

/**
 * A paid event's currency and value in millionths of a unit.
 */
public final class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
