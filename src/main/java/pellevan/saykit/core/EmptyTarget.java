package pellevan.saykit.core;

/**
 * Implements TargetContract without declaring any members of its own.
 */
public final class EmptyTarget implements TargetContract {
}
