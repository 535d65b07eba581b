// Stand-in for Google Mobile Ads' error (com.google.android.gms.ads.AdError).
package com.google.android.gms.ads;

/**
 * Code and message only; the domain argument is dropped.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
