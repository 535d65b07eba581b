/*
 * Creates a new SessionImpl on each call, built over the container supplied by the app component.
 */
package pellevan.saykit.core;

public final class SessionFactoryImpl implements SessionFactory {
    public final ServiceContainer container;

    public SessionFactoryImpl(AppComponent3 appComponent) {
        // The app component is stored as a ServiceContainer, so AppComponent3 must implement that
        // interface.
        this.container = appComponent;
    }

    @Override
    public EventSource createSession(String sessionId) {
        return new SessionImpl(this.container);
    }
}
