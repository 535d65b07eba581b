/*
 * Filter implementation with no members, shared through one INSTANCE.
 */
package pellevan.saykit.core;

public final class DefaultSink implements Filter {
    public static final DefaultSink INSTANCE = new DefaultSink();
}
