/*
 * Singleton PopupResult with no state of its own; INSTANCE is the shared object.
 */
package pellevan.saykit.core;

public final class DefaultHolder2 extends PopupResult {
    public static final DefaultHolder2 INSTANCE = new DefaultHolder2();
}
