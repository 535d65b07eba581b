// Stand-in for AppLovin MAX's native view binder (com.applovin.mediation.nativeAds.MaxNativeAdViewBinder):
// the template view and the ids of its asset views.
package com.applovin.mediation.nativeAds;

import android.view.View;

/**
 * Immutable record of a native template view and its asset view ids, filled by the builder's
 * build. Unset ids stay 0, and this stub never reads them; only mainView is used, by
 * MaxNativeAdView, which adds it as a child.
 */
public final class MaxNativeAdViewBinder {
    final View mainView;
    final int titleTextViewId;
    final int advertiserTextViewId;
    final int bodyTextViewId;
    final int iconImageViewId;
    final int mediaContentViewGroupId;
    final int optionsContentViewGroupId;
    final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder builder) {
        mainView = builder.mainView;
        titleTextViewId = builder.titleTextViewId;
        advertiserTextViewId = builder.advertiserTextViewId;
        bodyTextViewId = builder.bodyTextViewId;
        iconImageViewId = builder.iconImageViewId;
        mediaContentViewGroupId = builder.mediaContentViewGroupId;
        optionsContentViewGroupId = builder.optionsContentViewGroupId;
        callToActionButtonId = builder.callToActionButtonId;
    }

    public static final class Builder {
        private final View mainView;
        private int titleTextViewId;
        private int advertiserTextViewId;
        private int bodyTextViewId;
        private int iconImageViewId;
        private int mediaContentViewGroupId;
        private int optionsContentViewGroupId;
        private int callToActionButtonId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) { titleTextViewId = id; return this; }

        public Builder setAdvertiserTextViewId(int id) { advertiserTextViewId = id; return this; }

        public Builder setBodyTextViewId(int id) { bodyTextViewId = id; return this; }

        public Builder setIconImageViewId(int id) { iconImageViewId = id; return this; }

        public Builder setMediaContentViewGroupId(int id) { mediaContentViewGroupId = id; return this; }

        public Builder setOptionsContentViewGroupId(int id) { optionsContentViewGroupId = id; return this; }

        public Builder setCallToActionButtonId(int id) { callToActionButtonId = id; return this; }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
