package pellevan.saykit.core;

/**
 * Implements ListenerContract without declaring any members of its own.
 */
public final class NoOpTarget implements ListenerContract {
}
