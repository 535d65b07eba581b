/*
 * Wraps a downstream collector of a Boolean flow and turns it into a flow of Unit signals.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class FilterCollector implements FlowCollector {
    public final FlowCollector collector;

    public FilterCollector(FlowCollector collector) {
        this.collector = collector;
    }

    // Forwards a Unit downstream only for false values
    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A null or non-Boolean value makes the cast and unboxing throw.
        if (!(Boolean) value) {
            Unit unit = Unit.INSTANCE;
            Object emit = this.collector.emit(unit, continuation);
            // When the downstream emit suspends, the suspension marker is returned so the caller
            // suspends too; otherwise emit completes with Unit.
            return emit == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? emit : unit;
        }
        return Unit.INSTANCE;
    }
}
