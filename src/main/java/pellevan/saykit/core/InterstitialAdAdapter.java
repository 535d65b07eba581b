/*
 * Adapts an interstitial ad to BaseAd. Loading and showing are suspend-style calls that switch to
 * the main dispatcher and run InterstitialLoadBlock or InterstitialShowBlock there. The ad counts
 * as ready only when both its own loaded object and the inherited one are set.
 */
package pellevan.saykit.core;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class InterstitialAdAdapter extends BaseAd {
    public Object loadedAd2;
    /**
     * A fixed tag, decoded once per instance and returned by getTag.
     */
    public final String adUnitId2 = StringDecoder.decode(new byte[]{}, 85);
    public final AdType type = AdType.Interstitial;

    public InterstitialAdAdapter(String str, CoreComponents coreComponents) {
        super(str, coreComponents);
    }

    @Override
    public final Object loadWith(Object obj, AdFlowCollector adFlowCollector) {
        // The dispatchers must be a DispatcherHolder whose lazy mainDispatcher yields a
        // MainCoroutineDispatcher, or the casts throw.
        MainCoroutineDispatcher mainCoroutineDispatchers = (MainCoroutineDispatcher) ((DispatcherHolder) adContext.getDispatchers()).mainDispatcher.getValue();
        Object withContext = BuildersKt.withContext(mainCoroutineDispatchers, new InterstitialLoadBlock(this, obj, null), adFlowCollector);
        // Passes COROUTINE_SUSPENDED up so the caller suspends; a result that completes at once is
        // reported as Unit.
        return IntrinsicsKt.getCOROUTINE_SUSPENDED() == withContext ? withContext : Unit.INSTANCE;
    }

    @Override
    public final Object showOn(Activity activity, AdShowContinuation continuation) {
        MainCoroutineDispatcher mainContext = (MainCoroutineDispatcher) ((DispatcherHolder) adContext.getDispatchers()).mainDispatcher.getValue();
        Object withContext = BuildersKt.withContext(mainContext, new InterstitialShowBlock(this, activity, null), continuation);
        return IntrinsicsKt.getCOROUTINE_SUSPENDED() == withContext ? withContext : Unit.INSTANCE;
    }

    @Override
    public final String getTag() {
        return this.adUnitId2;
    }

    @Override
    public final AdType getFormat() {
        return this.type;
    }

    @Override
    public final boolean isReady() {
        return this.loadedAd2 != null && this.loadedAd != null;
    }
}
