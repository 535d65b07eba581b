/*
 * Collects foreground changes from a flow. For each value it logs the new state through the
 * tracker's logger and sends an sk_app_minimized analytics event.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ForegroundEmitter implements FlowCollector {

    public final LifecycleTracker owner;

    public ForegroundEmitter(LifecycleTracker lifecycleTracker) {
        this.owner = lifecycleTracker;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        return onForegroundChanged(((Boolean) obj).booleanValue());
    }

    public final Unit onForegroundChanged(boolean z) {
        ((DefaultLogger) this.owner.components.getLogger()).log("[LifecycleTracker][foreground] isForeground=" + z);
        // The event's first number is 1 when the app moved to the background and 0 when it came
        // back to the foreground.
        this.owner.components.getAnalytics().logEvent("sk_app_minimized", !z ? 1 : 0, 0, 0, null, null, null);
        return Unit.INSTANCE;
    }
}
