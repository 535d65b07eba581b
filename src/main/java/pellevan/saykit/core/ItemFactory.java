/*
 * Each createSession call builds a new SessionImpl from the given string and the wrapped
 * AppComponent3; nothing is cached between calls.
 */
package pellevan.saykit.core;

public final class ItemFactory implements SessionFactory {
    public final ServiceContainer source;

    public ItemFactory(AppComponent3 appComponent3) {
        this.source = appComponent3;
    }

    @Override
    public final EventSource createSession(String str) {
        return new SessionImpl(str, this.source);
    }
}
