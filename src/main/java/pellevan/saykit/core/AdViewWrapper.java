/*
 * Wraps a loaded ad and its view as an AdPlayerController. The constructor fixes the ad, format,
 * view, presenter and the error and event flows. The player settings (volume, position, duration,
 * source, muted flag, callbacks) are plain mutable fields that the interface getters and setters
 * read and write with no checks. The state flow is always empty. destroy logs through the
 * presenter's logger and then calls a method on the view by reflection. toString renders the ad as
 * JSON followed by format, volume, position and muted.
 */
package pellevan.saykit.core;

import android.view.View;

import com.google.gson.JsonObject;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class AdViewWrapper implements AdPlayerController {
    /**
     * adapterRef and adapter hold the same Ad; toString reads the first and getState the second.
     */
    public final Ad adapterRef;
    public final AdFormat format;
    public final View view;
    public final BannerPresenter callbacks;
    public final Ad adapter;
    public final Flow errorFlow;
    public final Flow eventFlow;
    public final Flow stateFlow;
    /**
     * type and container repeat format and view, and getType and getView return these copies.
     */
    public final AdFormat type;
    public final View container;
    public Float volume;
    public Integer position;
    public boolean muted;
    public String source;
    public Integer duration;
    public LabeledValue listener;

    public AdViewWrapper(Ad ad, Flow errorFlow, Flow eventFlow, AdFormat format,
                         View view, BannerPresenter presenter)  {
        this.adapter = ad;
        this.adapterRef = ad;
        this.format = format;
        this.view = view;
        this.callbacks = presenter;
        this.errorFlow = errorFlow;
        this.eventFlow = eventFlow;
        this.stateFlow = FlowKt.emptyFlow();
        this.type = format;
        this.container = view;
    }

    @Override
    public final Float getVolume() {
        return this.volume;
    }

    @Override
    public final void setVolume(Float f) {
        this.volume = f;
    }

    @Override
    public final void setDuration(Integer num) {
        this.duration = num;
    }

    @Override
    public final void setSource(String str) {
        this.source = str;
    }

    @Override
    public final void setCallbacks(LabeledValue Symbol) {
        this.listener = Symbol;
    }

    @Override
    public final void setMuted(boolean z) {
        this.muted = z;
    }

    @Override
    public final Integer getPosition() {
        return this.duration;
    }

    @Override
    public final void setPosition(Integer num) {
        this.position = num;
    }

    @Override
    public final Flow getStateFlow() {
        return this.stateFlow;
    }

    @Override
    public final String getId() {
        return this.source;
    }

    @Override
    public final Ad getState() {
        return this.adapter;
    }

    @Override
    public final boolean isPlaying() {
        return this.muted;
    }

    @Override
    public final Integer getRepeatCount() {
        return this.position;
    }

    @Override
    public final Flow getEventFlow() {
        return this.eventFlow;
    }

    @Override
    public final Flow getErrorFlow() {
        return this.errorFlow;
    }

    @Override
    public final LabeledValue getCallbacks() {
        return this.listener;
    }

    @Override
    public final AdFormat getType() {
        return this.type;
    }

    @Override
    public final View getView() {
        return this.container;
    }

    @Override
    public final void destroy() {
        // The presenter must have a presenterSource, and its logger must be a LogSink, or the cast
        // throws ClassCastException.
        Logger logger = this.callbacks.presenterSource.getLogger();
        ((LogSink) logger).log(StringDecoder.decode(new byte[]{}, 189));
        // Runs after the log call and invokes on the wrapped view, with an empty argument array,
        // the method whose name the decoded string gives.
        Reflection2.invokeMethod(this.view, StringDecoder.decode(new byte[]{}, 233), new Object[0]);
    }

    @Override
    public final String toString() {
        JsonObject json = Ad.toJson(this.adapterRef);
        // A null volume or position prints as the text null through string concatenation.
        return StringDecoder.decode(new byte[]{}, 176) + json + StringDecoder.decode(new byte[]{}, 160) +
                this.format + StringDecoder.decode(new byte[]{}, 101) + this.volume + StringDecoder.decode(new byte[]{}, 190) +
                this.position + StringDecoder.decode(new byte[]{}, 158) + this.muted + StringDecoder.decode(new byte[]{}, 30);
    }
}
