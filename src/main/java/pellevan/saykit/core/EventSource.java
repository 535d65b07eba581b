/*
 * Contract for an event stream with suspending flush and refresh operations and a flow of events.
 */
package pellevan.saykit.core;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface EventSource {
    Object flush(Continuation continuation);

    Flow getEvents();

    Object refresh(Continuation continuation);
}
