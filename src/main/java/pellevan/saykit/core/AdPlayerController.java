/*
 * Contract for one ad player: its view, id, format and state, Flows publishing state, events and
 * errors, playback controls for source, position, duration, volume and mute, a replaceable
 * callbacks holder, and destroy.
 */
package pellevan.saykit.core;

import android.view.View;

import kotlinx.coroutines.flow.Flow;

public interface AdPlayerController {
    void destroy();

    LabeledValue getCallbacks();

    Flow getErrorFlow();

    Flow getEventFlow();

    String getId();

    Ad getState();

    Integer getPosition();

    Integer getRepeatCount();

    Flow getStateFlow();

    AdFormat getType();

    Float getVolume();

    View getView();

    boolean isPlaying();

    void setCallbacks(LabeledValue callbacks);

    void setDuration(Integer num);

    void setMuted(boolean z);

    void setPosition(Integer num);

    void setSource(String str);

    void setVolume(Float f);
}
