/*
 * A PopupResult subclass used through its single static instance.
 */
package pellevan.saykit.core;

public final class DefaultSingleton extends PopupResult {
    public static final DefaultSingleton instance = new DefaultSingleton();
}
