/*
 * Forwards each load state from a flow into the controller's adEvents. While the controller's
 * auction is active, an Event is replaced by a new Event with the same ad and true as its second
 * argument; every other state passes through unchanged.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EventForwarder2 implements FlowCollector<LoadState> {
    public final AdLoadController controller;

    public EventForwarder2(AdLoadController adLoadController) {
        this.controller = adLoadController;
    }

    @Override
    public Object emit(LoadState loadState, Continuation<? super Unit> continuation) {
        Object event = loadState;
        if (loadState instanceof Event) {
            // The auction flag is read when each state arrives, so the same kind of event is
            // marked differently depending on timing.
            if (this.controller.isAuctionActive) {
                event = new Event(((Event) loadState).ad, true);
            } else {
                event = loadState;
            }
        }
        this.controller.adEvents.tryEmit(event);
        return Unit.INSTANCE;
    }
}
