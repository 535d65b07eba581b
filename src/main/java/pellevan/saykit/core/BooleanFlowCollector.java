/*
 * Turns a Boolean flow into a flow of signals. Each true value is dropped, and each false value is
 * forwarded downstream as Unit.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class BooleanFlowCollector implements FlowCollector {
    public final FlowCollector collector;

    public BooleanFlowCollector(FlowCollector collector) {
        this.collector = collector;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        FlowCollector collector = this.collector;
        // The value is unboxed, so a null element throws NullPointerException.
        if ((Boolean) value) {
            return Unit.INSTANCE;
        } else {
            Unit unit = Unit.INSTANCE;
            Object result = collector.emit(unit, continuation);

            // Returning the suspended marker makes the upstream wait until the downstream
            // collector resumes.
            return (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? result : unit;
        }
    }
}
