/*
 * Immutable holder pairing an Ad with a View, an AdPlayerEventSource and a payload; toString
 * renders the ad as JSON between two decoded strings.
 */
package pellevan.saykit.core;

import android.view.View;

import com.google.gson.JsonObject;

public final class EventRecord2 implements EventTag {
    public final Ad event;
    public final AdPlayerEventSource extra;
    public final Object payload;
    public final Ad eventRef;
    public final View view;

    public EventRecord2(Ad event, View view, AdPlayerEventSource extra, Object payload) {
        this.event = event;
        this.extra = extra;
        this.payload = payload;
        // eventRef holds the same Ad reference as event.
        this.eventRef = event;
        this.view = view;
    }

    @Override
    public final String toString() {
        // The text is built as prefix, then the JSON form of the ad, then suffix.
        String prefix = StringDecoder.decode(new byte[]{}, 219);
        JsonObject json = Ad.toJson(this.event);
        String suffix = StringDecoder.decode(new byte[]{}, 65);
        return prefix + json + suffix;
    }
}
