/*
 * Turns a flow of ActivityState values into a flow of activities. Each state that is an
 * ActivityProvider passes its activity downstream, and every other state passes null. When the
 * downstream collector suspends, its marker is returned so the collecting coroutine resumes later.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class ActivityFlowCollector implements FlowCollector {
    public final FlowCollector collector;

    public ActivityFlowCollector(FlowCollector collector) {
        this.collector = collector;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        FlowCollector collector = this.collector;
        // The cast assumes every upstream element is an ActivityState; any other value throws
        // ClassCastException here.
        ActivityState state = (ActivityState) value;
        if (state instanceof ActivityProvider) {
            Object result = collector.emit(((ActivityProvider) state).getActivity(), continuation);

            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        } else {
            Object result = collector.emit(null, continuation);

            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
