package pellevan.saykit.core;

/**
 * Implements Sink with no members; any behaviour comes from Sink's defaults.
 */
public final class NoOpSink implements Sink {
}
