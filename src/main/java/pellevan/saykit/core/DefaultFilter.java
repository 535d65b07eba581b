/*
 * Filter implementation with no members, shared through one INSTANCE.
 */
package pellevan.saykit.core;

public final class DefaultFilter implements Filter {
    public static final DefaultFilter INSTANCE = new DefaultFilter();
}
