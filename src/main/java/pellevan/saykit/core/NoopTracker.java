/*
 * Single shared Tracker instance that adds no members of its own.
 */
package pellevan.saykit.core;

public final class NoopTracker implements Tracker {
    public static final NoopTracker INSTANCE = new NoopTracker();
}
