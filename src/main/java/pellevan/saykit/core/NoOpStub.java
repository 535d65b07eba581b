package pellevan.saykit.core;

/**
 * Implements StubCallbacks with no members, relying on the interface's defaults.
 */
public final class NoOpStub implements StubCallbacks {
}
