/*
 * Single shared instance of a BaseHolder4 subclass that adds no members.
 */
package pellevan.saykit.core;

public final class EmptyLogger extends BaseHolder4 {
    public static final EmptyLogger INSTANCE = new EmptyLogger();
}
