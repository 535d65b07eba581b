/*
 * Unwraps each ValueHolder emitted upstream and passes its value field downstream. When the
 * downstream collector suspends, its marker is returned.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class ValueFlowCollector implements FlowCollector {
    public final FlowCollector collector;

    public ValueFlowCollector(FlowCollector collector) {
        this.collector = collector;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Elements that are not a ValueHolder fail this cast with ClassCastException.
        Object result = this.collector.emit(((ValueHolder) value).value, continuation);

        return (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? result : Unit.INSTANCE;
    }
}
