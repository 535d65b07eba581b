package pellevan.saykit.core;

public final class DelegatingSession implements Session, Navigable {

    public final Navigable delegate;

    public DelegatingSession(final AppComponent3 delegate) {
        super();

        this.delegate = delegate;
    }

    @Override
    public final AnalyticsHolder getRoute() {
        return delegate.getRoute();
    }
}
