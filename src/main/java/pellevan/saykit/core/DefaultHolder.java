/*
 * Provides one shared SdkBase subclass instance, created during class initialization.
 */
package pellevan.saykit.core;

public final class DefaultHolder extends SdkBase
{
    public static final DefaultHolder instance = new DefaultHolder();
}
