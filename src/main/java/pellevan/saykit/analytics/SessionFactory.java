/*
 * Creates a new DefaultSession on every call, backed by the container's dependencies; the string
 * argument is ignored.
 */
package pellevan.saykit.analytics;

public final class SessionFactory implements SessionProvider {
    public final SessionDependencies dependencies;

    public SessionFactory(AppContainer container) {
        this.dependencies = container;
    }

    @Override
    public final Session createSession(String str) {
        return new DefaultSession(this.dependencies);
    }
}
