/*
 * Declares an active state and a suspending update; the setActive and reset defaults do nothing.
 */
package pellevan.saykit.core;

import kotlin.coroutines.Continuation;

public interface Toggleable
{
    boolean isActive();

    default void setActive(boolean z) {}

    Object update(Continuation continuation);

    default void reset() {}
}
