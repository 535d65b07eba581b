/*
 * Provides one eagerly created shared instance of a BaseHolder4 subclass.
 */
package pellevan.saykit.core;

public final class RuntimeDefaults extends BaseHolder4 {
    public static final RuntimeDefaults INSTANCE = new RuntimeDefaults();
}
