/*
 * Turns each (hasVolume, value) pair collected from a flow into a log line and an sk_volume event,
 * using the owning tracker's logger and event logger. emit does the work at once and returns Unit
 * without suspending.
 */
package pellevan.saykit.analytics;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class VolumeTrackerCollector implements FlowCollector {
    public final VolumeTracker owner;

    public VolumeTrackerCollector(VolumeTracker volumeTracker) {
        this.owner = volumeTracker;
    }

    public final Unit handleVolume(Pair pair) {
        // For example, (true, 7) logs "[VolumeTracker] hasVolume=true value=7" and sends 1 and 7
        // as the event's first two numbers.
        boolean booleanValue = ((Boolean) pair.component1()).booleanValue();
        int intValue = ((Number) pair.component2()).intValue();
        Logger logger = this.owner.dependencies.getLogger();
        StringBuilder sb = new StringBuilder();
        sb.append("[VolumeTracker] hasVolume=");
        sb.append(booleanValue);
        sb.append(" value=");
        sb.append(intValue);
        ((DefaultLogger) logger).log(sb.toString());
        EventLogger.logEvent(this.owner.dependencies.getEventLogger(), "sk_volume", booleanValue ? 1 : 0, intValue, 0, null, null, 974);
        return Unit.INSTANCE;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        return handleVolume((Pair) obj);
    }
}
