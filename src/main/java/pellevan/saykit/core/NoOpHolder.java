package pellevan.saykit.core;

/**
 * Implements HolderContract without declaring any members of its own.
 */
public final class NoOpHolder implements HolderContract {
}
