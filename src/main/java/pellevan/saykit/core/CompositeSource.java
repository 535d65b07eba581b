/*
 * Exposes the coroutine contexts of an AppComponent3 by forwarding getDispatcher to it, so callers
 * depend only on dispatcher access.
 */
package pellevan.saykit.core;

public final class CompositeSource implements DispatcherSource, DispatcherProvider {
    public final DispatcherProvider source;

    public CompositeSource(AppComponent3 source) {
        this.source = source;
    }

    @Override
    public final CoroutineContexts getDispatcher() {
        return this.source.getDispatcher();
    }
}
