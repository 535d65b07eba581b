/*
 * An immutable holder of a long timestamp and a list of items; the list is stored as passed, not
 * copied.
 */
package pellevan.saykit.core;

import java.util.List;

public final class TimedBatch implements ImpressionCallbacks
{
    public final long timestamp;
    public final List items;

    public TimedBatch(long timestamp, List items)
    {
        this.timestamp = timestamp;
        this.items = items;
    }
}
