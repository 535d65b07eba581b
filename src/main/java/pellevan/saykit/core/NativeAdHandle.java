/*
 * Wraps a native mediation ad and its view as an AdPlayerController, so a native ad is handled
 * through the same player interface as other ad types. Most accessors simply read or write plain
 * fields. destroy and toString reach into the ad using StringDecoder text, and destroy also uses
 * reflection.
 */
package pellevan.saykit.core;

import android.view.View;

import com.google.gson.JsonObject;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class NativeAdHandle implements AdPlayerController {
    public boolean visible;
    public final Ad mediationAd;
    public final AdFormat typeConfig;
    public final NativeAdController adapter;
    public final Object owner;
    public final Flow pending;
    public final Ad rating;
    public final Flow updates;
    public final Flow events;
    public final AdFormat type;
    public final View view;
    public LabeledValue listener;
    public Integer index;
    public Integer count;
    public Float rating2;
    public String label;

    /**
     * The same ad is kept as both mediationAd and rating, and the same format as both typeConfig
     * and type; flow feeds getErrorFlow and flow2 feeds getEventFlow.
     */
    public NativeAdHandle(Ad mediationAdWrapper, Flow flow, Flow flow2, AdFormat adFormat, View view, NativeAdController nativeAdController, Object obj) {
        this.mediationAd = mediationAdWrapper;
        this.typeConfig = adFormat;
        this.adapter = nativeAdController;
        this.owner = obj;
        this.rating = mediationAdWrapper;
        this.events = flow;
        this.updates = flow2;
        // The state flow is always empty, so collectors of getStateFlow complete at once without
        // receiving a value.
        this.pending = FlowKt.emptyFlow();
        this.type = adFormat;
        this.view = view;
    }

    @Override
    public final Float getVolume() {
        return this.rating2;
    }

    @Override
    public final void setVolume(Float value) {
        this.rating2 = value;
    }

    @Override
    public final Integer getPosition() {
        return this.index;
    }

    @Override
    public final void setPosition(Integer value) {
        this.count = value;
    }

    @Override
    public final Integer getRepeatCount() {
        return this.count;
    }

    @Override
    public final AdFormat getType() {
        return this.type;
    }

    @Override
    public final View getView() {
        return this.view;
    }

    @Override
    public final void destroy() {
        // The log goes through the controller's host logger, which must be a LogSink.
        Logger logger = this.adapter.host.getLogger();
        String message = StringDecoder.decode(new byte[]{}, 204);
        ((LogSink) logger).log(message);
        // Calls the named method on the wrapped ad object via reflection.
        Reflection2.invokeMethod(this.owner, StringDecoder.decode(new byte[]{}, 3), ((AdInfo) this.mediationAd).source);
    }

    @Override
    public final LabeledValue getCallbacks() {
        return this.listener;
    }

    @Override
    public final Flow getErrorFlow() {
        return this.events;
    }

    @Override
    public final Flow getEventFlow() {
        return this.updates;
    }

    @Override
    public final String getId() {
        return this.label;
    }

    @Override
    public final Ad getState() {
        return this.rating;
    }

    @Override
    public final Flow getStateFlow() {
        return this.pending;
    }

    @Override
    public final boolean isPlaying() {
        return this.visible;
    }

    @Override
    public final void setCallbacks(LabeledValue value) {
        this.listener = value;
    }

    @Override
    public final void setDuration(Integer value) {
        this.index = value;
    }

    @Override
    public final void setMuted(boolean value) {
        this.visible = value;
    }

    @Override
    public final void setSource(String value) {
        this.label = value;
    }

    @Override
    public final String toString() {
        String s1 = StringDecoder.decode(new byte[]{}, 8);
        // Ad.toJson runs on every call, so each time this handle is printed the ad is serialised
        // again.
        JsonObject json = Ad.toJson(this.mediationAd);
        String s2 = StringDecoder.decode(new byte[]{}, 69);
        AdFormat typeConfig = this.typeConfig;
        String s3 = StringDecoder.decode(new byte[]{}, 254);
        Float rating2 = this.rating2;
        String s4 = StringDecoder.decode(new byte[]{}, 133);
        Integer count = this.count;
        String s5 = StringDecoder.decode(new byte[]{}, 197);
        boolean visible = this.visible;
        String s6 = StringDecoder.decode(new byte[]{}, 49);
        // The output interleaves six decoded fragments with the ad JSON, typeConfig, rating2,
        // count and visible.
        return s1 + json + s2 + typeConfig + s3 + rating2 + s4 + count + s5 + visible + s6;
    }
}
