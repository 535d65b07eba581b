/*
 * Forwards coroutine-context requests to the app component given to the constructor, so it can
 * serve as both ConfigSource and ConfigProvider5.
 */
package pellevan.saykit.core;

public final class DelegatingProvider implements ConfigSource, ConfigProvider5 {
    public final ConfigProvider5 delegate;

    public DelegatingProvider(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final CoroutineContexts getCoroutineContexts() {
        return this.delegate.getCoroutineContexts();
    }
}
