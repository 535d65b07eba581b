/*
 * Implements MemoryTracker and ScreenSource by forwarding getAnalytics and getNavigation to the
 * AppComponent3 given at construction.
 */
package pellevan.saykit.core;

public final class SessionWrapper implements MemoryTracker, ScreenSource {

    public final ScreenSource delegate;

    /**
     * Starts as false, and nothing in this class changes it.
     */
    public boolean initialized;

    public SessionWrapper(final AppComponent3 delegate) {
        super();

        this.delegate = delegate;
        this.initialized = false;
    }

    @Override
    public final Analytics getAnalytics() {
        return delegate.getAnalytics();
    }

    @Override
    public final Navigation getNavigation() {
        return delegate.getNavigation();
    }
}
