/*
 * Collector adapter that receives ClickEvent items and passes each one's value field to the
 * wrapped collector.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class FlowValueUnwrapper implements FlowCollector {
    public final FlowCollector collector;

    public FlowValueUnwrapper(FlowCollector flowCollector) {
        this.collector = flowCollector;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        Object emit = this.collector.emit(((ClickEvent) obj).value, continuation);
        // COROUTINE_SUSPENDED is passed through so the caller suspends whenever downstream did;
        // any other result becomes Unit.
        return emit == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? emit : Unit.INSTANCE;
    }
}
