/*
 * Singleton Toggleable that does nothing: isActive is always false, and update returns
 * DefaultHolder.instance directly.
 */
package pellevan.saykit.core;

import kotlin.coroutines.Continuation;

public final class NoOpHandler implements Toggleable {
    public static final NoOpHandler INSTANCE = new NoOpHandler();

    @Override // pellevan.saykit.core.Toggleable
    public final Object update(Continuation continuation) {
        return DefaultHolder.instance;
    }

    @Override // pellevan.saykit.core.Toggleable
    public final boolean isActive() {
        return false;
    }
}
