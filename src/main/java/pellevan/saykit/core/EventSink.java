/*
 * Forwards an event to an EventThrottler with value 0L; setting mask bit 8 drops the label.
 */
package pellevan.saykit.core;

public interface EventSink {
    static void track(EventSink eventSink, String category, String event, String label, int i) {
        if ((i & 8) != 0) {
            label = null;
        }
        ((EventThrottler) eventSink).track(category, event, 0L, category, label);
    }
}
