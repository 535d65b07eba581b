/*
 * Exposes a coroutine scope, event storage and an events handler, all declared non-null.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public interface SessionServices {
    @NotNull
    CoroutineScope getScope();

    @NotNull
    EventStorage getEventStorage();

    @NotNull
    EventsHandler getEventsHandler();
}
