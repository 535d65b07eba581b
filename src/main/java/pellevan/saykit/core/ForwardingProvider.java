/*
 * Implements ForwardingService by passing getActivityFlow and getDispatchers straight through to
 * the AppComponent3 given at construction, which is stored as a ForwardingDeps.
 */
package pellevan.saykit.core;

public final class ForwardingProvider implements ForwardingService, ForwardingDeps {
    public final ForwardingDeps delegate;

    public ForwardingProvider(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final ActivityFlow getActivityFlow() {
        return this.delegate.getActivityFlow();
    }

    @Override
    public final CoroutineContexts getDispatchers() {
        return this.delegate.getDispatchers();
    }
}
