/*
 * Builds AdCallbacks whose load callback does nothing, so callers only supply the failure and
 * click handlers.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class AdCallbacksFactory {
    public static AdCallbacks create(Function1 onFailed, Function0 onClicked) {
        Function0 onLoaded = AdCallbacksFactory::noOp;
        return new AdCallbacks(onLoaded, onFailed, onClicked);
    }

    /**
     * Returns Unit.INSTANCE so the method fits Function0 as a method reference.
     */
    public static final Unit noOp() {
        return Unit.INSTANCE;
    }
}
