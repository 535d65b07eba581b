/*
 * Wraps a collector so that each FlowEvent emitted upstream is passed on to it as its inner value
 * alone.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class UnwrappingFlowCollector implements FlowCollector {
    public final FlowCollector delegate;

    public UnwrappingFlowCollector(FlowCollector collector) {
        this.delegate = collector;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        // Any item that is not a FlowEvent throws ClassCastException.
        FlowEvent flowEvent = (FlowEvent) obj;
        Object result = this.delegate.emit(flowEvent.value, continuation);
        // The suspension marker is passed back so the coroutine suspends correctly; any other
        // result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
