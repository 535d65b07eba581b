/*
 * Forwards analytics events but drops repeats of the same category and name pair that arrive
 * within ThrottleDefaults.interval of the last forwarded one. Time is taken from the component's
 * CurrentDuration, and the last-send times live in a map held by this instance.
 */
package pellevan.saykit.core;

import java.util.LinkedHashMap;

import kotlin.time.Duration;

import pellevan.shared.platform.CurrentDuration;

public final class EventThrottler implements EventThrottlerApi, EventThrottlerDependencies
{
    public final EventThrottlerDependencies component;
    /**
     * Maps each category and name key to the time its event was last forwarded; entries are only
     * added or overwritten.
     */
    public final LinkedHashMap lastTrackTimes;

    public EventThrottler(AppComponent component)
    {
        this.component = component;
        lastTrackTimes = new LinkedHashMap<>();
    }

    public final void track(String category, String eventName, long value, String param1, String param2)
    {
        String key = category + StringDecoder.decode(new byte[]{47}, 112) + eventName;
        // Read as a raw duration value so it can be subtracted from the stored, unboxed times.
        long now = component.getCurrentDuration().getValue_UwyO8pc();
        Duration lastTime = (Duration)lastTrackTimes.get(key);
        // Skip the event if the same key was tracked less than the throttle interval ago
        if (lastTime != null
                && Duration.compareTo_LRDsOJo(Duration.minus_LRDsOJo(now, lastTime.unbox_impl()), ThrottleDefaults.interval) < 0) {
            return;
        }
        // Updated only after the check passes, so suppressed calls do not extend the window: with
        // a 10 s interval, calls at 0, 6 and 11 s send at 0 and 11.
        lastTrackTimes.put(key, Duration.box_impl(now));
        Analytics.track(component.getAnalytics(), eventName, null, false, null, null, null, value, 0L, 0L, param1, param2, null, 6590);
    }

    @Override
    public final Analytics getAnalytics()
    {
        return component.getAnalytics();
    }

    @Override
    public final CurrentDuration getCurrentDuration()
    {
        return component.getCurrentDuration();
    }
}
