/*
 * Implements an ad player controller over a native ad view. It wraps one shared event flow twice,
 * once as the error flow and once as the event flow, and reports an empty state flow. Otherwise it
 * stores whatever playback values callers set. Several getters read a field written by a
 * differently named setter: getPosition returns what setDuration stored, getRepeatCount what
 * setPosition stored, isPlaying what setMuted stored, and getId what setSource stored. destroy
 * logs a message and then calls a method on the content view by reflection.
 */
package pellevan.saykit.core;

import android.view.View;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;

public final class BannerController implements AdPlayerController {

    public final NativeAdPresenter config;
    public final View contentView;
    public final Ad owner;
    /**
     * Wraps the shared flow given to the constructor; getErrorFlow returns it.
     */
    public final StateFlowAdapter2 sessionFlow;
    /**
     * Wraps the same shared flow as sessionFlow; getEventFlow returns it.
     */
    public final EventFlowAdapter eventFlow;
    /**
     * Returned by getStateFlow, so collectors of state finish at once without receiving a value.
     */
    public final Flow emptyFlow;
    /**
     * Taken from the presenter's adConfig at construction and never reassigned.
     */
    public final AdFormat adType;
    /**
     * Written by setVolume and read by getVolume and toString; it is null until set.
     */
    public Float scale;
    /**
     * Written by setDuration and read back by getPosition.
     */
    public Integer count;
    /**
     * Written by setSource and read back by getId.
     */
    public String label;
    /**
     * Written by setCallbacks and read back by getCallbacks.
     */
    public LabeledValue state;
    /**
     * Written by setMuted and read by isPlaying and toString; it starts false.
     */
    public boolean visible;
    /**
     * Written by setPosition and read by getRepeatCount and toString.
     */
    public Integer rank;
    /**
     * Holds the same view object as contentView; getView returns this field, while destroy acts on
     * contentView.
     */
    public final View rootView;

    public BannerController(Ad ad, MutableSharedFlow eventFlow, NativeAdPresenter nativeAdPresenter, View view) {
        this.config = nativeAdPresenter;
        this.contentView = view;
        this.owner = ad;
        this.sessionFlow = new StateFlowAdapter2(eventFlow);
        this.eventFlow = new EventFlowAdapter(eventFlow);
        this.emptyFlow = FlowKt.emptyFlow();
        this.adType = nativeAdPresenter.adConfig;
        this.rootView = view;
    }

    @Override
    public final Float getVolume() {
        return this.scale;
    }

    @Override
    public final void setVolume(Float f) {
        this.scale = f;
    }

    @Override
    public final void setDuration(Integer num) {
        this.count = num;
    }

    @Override
    public final void setSource(String str) {
        this.label = str;
    }

    @Override
    public final void setCallbacks(LabeledValue labeledValue) {
        this.state = labeledValue;
    }

    @Override
    public final void setMuted(boolean z) {
        this.visible = z;
    }

    @Override
    public final Integer getPosition() {
        return this.count;
    }

    @Override
    public final void setPosition(Integer num) {
        this.rank = num;
    }

    @Override
    public final Flow getStateFlow() {
        return this.emptyFlow;
    }

    @Override
    public final String getId() {
        return this.label;
    }

    @Override
    public final Ad getState() {
        return this.owner;
    }

    @Override
    public final boolean isPlaying() {
        return this.visible;
    }

    @Override
    public final Integer getRepeatCount() {
        return this.rank;
    }

    @Override
    public final void destroy() {
        // Logs through the presenter's host logger before the view is torn down; the cast requires
        // that logger to be a LogSink.
        Logger logger = this.config.host.getLogger();
        ((LogSink) logger).log(StringDecoder.decode(new byte[]{}, 227));
        // Calls a no-argument method on the content view by reflection; the method name is held in
        // a decoded string.
        Reflection2.invokeMethod(this.contentView, StringDecoder.decode(new byte[]{}, 56), new Object[0]);
    }

    @Override
    public final AdFormat getType() {
        return this.adType;
    }

    @Override
    public final View getView() {
        return this.rootView;
    }

    @Override
    public final Flow getEventFlow() {
        return this.eventFlow;
    }

    @Override
    public final Flow getErrorFlow() {
        return this.sessionFlow;
    }

    @Override
    public final LabeledValue getCallbacks() {
        return this.state;
    }

    public final String toString() {
        // Joins the owner's JSON, the ad type, volume, repeat count and playing flag, with decoded
        // separators between them; count, label and callbacks are left out.
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 252));
        sb.append(Ad.toJson(this.owner));
        sb.append(StringDecoder.decode(new byte[]{}, 114));
        sb.append(this.adType);
        sb.append(StringDecoder.decode(new byte[]{}, 203));
        sb.append(this.scale);
        sb.append(StringDecoder.decode(new byte[]{}, 48));
        sb.append(this.rank);
        sb.append(StringDecoder.decode(new byte[]{}, 118));
        sb.append(this.visible);
        sb.append(StringDecoder.decode(new byte[]{}, 50));
        return sb.toString();
    }
}
