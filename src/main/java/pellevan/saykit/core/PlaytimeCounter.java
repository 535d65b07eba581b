/*
 * A marker interface with no members, implemented by PlaytimeCounterImpl.
 */
package pellevan.saykit.core;

public interface PlaytimeCounter {
}
