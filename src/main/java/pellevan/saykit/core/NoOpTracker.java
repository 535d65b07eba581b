/*
 * Implements Tracker with no state and no methods of its own.
 */
package pellevan.saykit.core;

public final class NoOpTracker implements Tracker
{
    public NoOpTracker()
    {
    }
}
