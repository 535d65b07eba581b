package pellevan.saykit.core;

/**
 * Implements ListenerContract without declaring any members of its own.
 */
public final class NoOpListener2 implements ListenerContract {
}
