// Stand-in for Google Mobile Ads' request settings (com.google.android.gms.ads.RequestConfiguration).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps test device ids but has no getTestDeviceIds, unlike the SDK.
 */
public final class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static final class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
