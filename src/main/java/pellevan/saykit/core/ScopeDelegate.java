/*
 * Exposes the wrapped AppComponent3's dispatchers through the ScopeSource and Provider types,
 * forwarding each call.
 */
package pellevan.saykit.core;

public final class ScopeDelegate implements ScopeSource, Provider {
    public final Provider delegate;

    public ScopeDelegate(final AppComponent3 source3) {
        this.delegate = source3;
    }

    @Override
    public CoroutineContexts getDispatchers() {
        return this.delegate.getDispatchers();
    }

}
