/*
 * Holds a mutable count that starts at zero and has no synchronization.
 */
package pellevan.saykit.core;

public final class SessionCounter implements CountHolder {
    public int count;
}
