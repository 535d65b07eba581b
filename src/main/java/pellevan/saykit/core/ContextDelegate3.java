/*
 * Forwards dispatcher and context requests to the AppComponent3 given at construction, exposing it
 * through the ContextSource and ContextHolder2 types.
 */
package pellevan.saykit.core;

import android.content.Context;

public final class ContextDelegate3 implements ContextSource, ContextHolder2 {
    public final ContextHolder2 delegate;

    public ContextDelegate3(final AppComponent3 source3) {
        // Assigned to a ContextHolder2 field, so AppComponent3 must implement that interface.
        this.delegate = source3;
    }

    @Override
    public CoroutineContexts getDispatchers() {
        return this.delegate.getDispatchers();
    }

    @Override
    public Context getContext() {
        return this.delegate.getContext();
    }

}
