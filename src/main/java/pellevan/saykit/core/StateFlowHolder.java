/*
 * Holds an observable loading flag as a MutableStateFlow and supplies the context from its
 * delegate container.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StateFlowHolder implements OverlayStateSource, ContextProvider5 {
    public final ContextProvider5 delegate;
    public final MutableStateFlow isLoading;

    public StateFlowHolder(ServiceContainer serviceContainer) {
        this.delegate = serviceContainer;
        Boolean bool = Boolean.FALSE;
        // The flow starts at false, so collectors see "not loading" until something sets it.
        this.isLoading = StateFlowKt.MutableStateFlow(bool);
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }
}
