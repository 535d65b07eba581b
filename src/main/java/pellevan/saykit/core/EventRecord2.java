package pellevan.saykit.core;

import android.view.View;

import com.google.gson.JsonObject;

public final class EventRecord2 implements EventTag {
    public final EventRef event;
    public final ViewRef2 extra;
    public final Object payload;
    public final EventRef eventRef;
    public final View view;

    public EventRecord2(EventRef event, View view, ViewRef2 extra, Object payload) {
        this.event = event;
        this.extra = extra;
        this.payload = payload;
        this.eventRef = event;
        this.view = view;
    }

    @Override
    public final String toString() {
        String prefix = StringDecoder.decode(new byte[]{}, 219);
        JsonObject json = EventJsonMapper.toJson(this.event);
        String suffix = StringDecoder.decode(new byte[]{}, 65);
        return prefix + json + suffix;
    }
}
