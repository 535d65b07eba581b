/*
 * Flow collector that sets the overlay controller's pendingCount to zero for every emitted value,
 * whatever that value is.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ResetFlagCollector implements FlowCollector {
    public final OverlayController state;

    public ResetFlagCollector(OverlayController state) {
        this.state = state;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        this.state.pendingCount = 0;
        return Unit.INSTANCE;
    }
}
