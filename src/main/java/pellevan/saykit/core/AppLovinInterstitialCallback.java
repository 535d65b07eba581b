/*
 * Relays SayPromo interstitial show callbacks to an AppLovin MAX interstitial listener, passing
 * with each call the Bundle that SayGamesMediationAdapter.a returns for the adapter and the
 * callback's string.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapters.SayGamesMediationAdapter;

import pellevan.saypromo.SayPromoAdShowCallback;
import pellevan.saypromo.SayPromoAdShowError;

public final class AppLovinInterstitialCallback implements SayPromoAdShowCallback {

    public final SayGamesMediationAdapter adapter;

    public final MaxInterstitialAdapterListener listener;

    public AppLovinInterstitialCallback(SayGamesMediationAdapter pelleVanMediationAdapter, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        this.adapter = pelleVanMediationAdapter;
        this.listener = maxInterstitialAdapterListener;
    }

    @Override
    public final void onClick(String str) {
        Bundle bundle = SayGamesMediationAdapter.a(this.adapter, str);
        this.listener.onInterstitialAdClicked(bundle);
    }

    @Override
    public final void onDisplayed(String str) {
        Bundle bundle = SayGamesMediationAdapter.a(this.adapter, str);
        this.listener.onInterstitialAdDisplayed(bundle);
    }

    /**
     * A show error reaches the listener as onInterstitialAdHidden, exactly as onHidden does; the
     * SayPromoAdShowError itself is not passed on, only the string goes into the Bundle.
     */
    @Override
    public final void onError(SayPromoAdShowError sayPromoAdShowError, String str) {
        Bundle bundle = SayGamesMediationAdapter.a(this.adapter, str);
        this.listener.onInterstitialAdHidden(bundle);
    }

    @Override
    public final void onHidden(String str) {
        Bundle bundle = SayGamesMediationAdapter.a(this.adapter, str);
        this.listener.onInterstitialAdHidden(bundle);
    }
}
