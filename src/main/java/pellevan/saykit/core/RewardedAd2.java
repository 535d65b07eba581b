/*
 * Rewarded-format ad built on BaseAd. Loading and showing both switch to the main dispatcher taken
 * from the component's DispatcherHolder. Loading then runs ActivityBinder, and showing runs
 * RewardSubscriptionLambda. The ad reports ready only once both result and loadedAd are set.
 */
package pellevan.saykit.core;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class RewardedAd2 extends BaseAd {
    public final AdType format;
    public final String tag;
    public Object result;

    public RewardedAd2(String adUnitId, CoreComponents components) {
        super(adUnitId, components);
        this.tag = StringDecoder.decode(new byte[]{}, 130);
        this.format = AdType.Rewarded;
    }

    @Override
    public final String getTag() {
        return this.tag;
    }

    @Override
    public final AdType getFormat() {
        return this.format;
    }

    @Override
    public final boolean isReady() {
        // Both fields are needed: a loaded ad without result, or result without a loaded ad,
        // reports not ready.
        return this.result != null && this.loadedAd != null;
    }

    @Override
    public final Object loadWith(Object value, AdFlowCollector completion) {
        // The cast assumes the components' dispatcher is a DispatcherHolder; any other
        // implementation throws ClassCastException.
        MainCoroutineDispatcher dispatcher = (MainCoroutineDispatcher) ((DispatcherHolder) this.components.getDispatcher()).mainDispatcher.getValue();
        ActivityBinder loadLambda = new ActivityBinder(this, value, null);
        Object outcome = BuildersKt.withContext(dispatcher, loadLambda, completion);

        // Any outcome other than the suspended marker is reported as Unit, so the lambda's own
        // return value is discarded.
        return outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : Unit.INSTANCE;
    }

    @Override
    public final Object showOn(Activity parent, ShowContinuation completion) {
        MainCoroutineDispatcher dispatcher = (MainCoroutineDispatcher) ((DispatcherHolder) this.components.getDispatcher()).mainDispatcher.getValue();
        RewardSubscriptionLambda rewardLambda = new RewardSubscriptionLambda(this, parent, null);
        Object outcome = BuildersKt.withContext(dispatcher, rewardLambda, completion);

        return outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : Unit.INSTANCE;
    }
}
