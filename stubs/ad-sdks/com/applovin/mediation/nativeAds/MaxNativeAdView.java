// Stand-in for AppLovin MAX's native ad view (com.applovin.mediation.nativeAds.MaxNativeAdView):
// holds the binder's template view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.mainView != null) addView(binder.mainView);
    }
}
