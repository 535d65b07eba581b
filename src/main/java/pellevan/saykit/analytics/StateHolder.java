/*
 * Keeps an enabled flag in a state flow that starts false, and forwards logger and coroutine scope
 * lookups to the container given at construction.
 */
package pellevan.saykit.analytics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StateHolder implements StateService, StateDependencies {
    /**
     * As with any StateFlow, readers get the current value at once and collectors see each change.
     */
    public final MutableStateFlow enabledState;
    public final StateDependencies delegate;

    public StateHolder(AppContainer container) {
        this.delegate = container;
        this.enabledState = StateFlowKt.MutableStateFlow(false);
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final CoroutineScope getScope() {
        return this.delegate.getScope();
    }
}
