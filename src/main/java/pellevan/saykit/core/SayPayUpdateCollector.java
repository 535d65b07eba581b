/*
 * Passes each update state from a flow straight to the handler's update method without suspending,
 * then returns Unit so collection goes on to the next value.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class SayPayUpdateCollector implements FlowCollector<UpdateState> {
    public final SayPayUpdateHandler target;

    public SayPayUpdateCollector(SayPayUpdateHandler sayPayUpdateHandler) {
        this.target = sayPayUpdateHandler;
    }

    @Override
    public Object emit(UpdateState updateState, Continuation<? super Unit> continuation) {
        this.target.update(updateState);
        return Unit.INSTANCE;
    }
}
