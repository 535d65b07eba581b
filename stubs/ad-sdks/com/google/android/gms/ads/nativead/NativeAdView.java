// Stand-in for Google Mobile Ads' native ad view (com.google.android.gms.ads.nativead.NativeAdView):
// holds the registered asset views; once it has its ad and is on screen, the ad reports its
// impression.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.MobileAds;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View advertiserView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;
    private AdChoicesView adChoicesView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() { return headlineView; }

    /**
     * Asset setters only store views, where the SDK also registers them for click tracking.
     */
    public void setHeadlineView(View view) { headlineView = view; }

    public View getAdvertiserView() { return advertiserView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public View getBodyView() { return bodyView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getIconView() { return iconView; }

    public void setIconView(View view) { iconView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public MediaView getMediaView() { return mediaView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public AdChoicesView getAdChoicesView() { return adChoicesView; }

    public void setAdChoicesView(AdChoicesView view) { adChoicesView = view; }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (isAttachedToWindow()) MobileAds.post(ad::recordImpression);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NativeAd ad = nativeAd;
        if (ad != null) MobileAds.post(ad::recordImpression);
    }

    public void destroy() {
        nativeAd = null;
    }
}
