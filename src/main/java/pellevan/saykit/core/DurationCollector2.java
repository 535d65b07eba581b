/*
 * Flow collector that, on each emitted value, logs a fixed message through the owner's host logger
 * and records the host's current duration as the owner's uptime.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

import kotlinx.coroutines.flow.FlowCollector;

public final class DurationCollector2 implements FlowCollector {
    public final LoginStateManager owner;

    public DurationCollector2(final LoginStateManager manager) {
        this.owner = manager;
    }

    @Override
    public Object emit(Object obj, final Continuation continuation) {
        ((Boolean) obj).booleanValue();
        LoginStateManager manager = this.owner;
        Logger logger = manager.host.getLogger();
        String message = StringDecoder.decode(new byte[]{59, 33, 4, 34, 1, 14, 14, 5, 18, 46, 15, 38, 9, 12, 12, 52, 18, 1, 3, 11, 5, 18, 61, 59, 9, 14, 9, 20, 52, 9, 13, 5, 61}, 96);
        ((LogSink) logger).log(message);
        // Boxes the current duration into a Duration and overwrites the previous uptime, so uptime
        // reflects the latest emission.
        manager.uptime = Duration.box_impl(manager.host.getCurrentDuration().getValue_UwyO8pc());
        return Unit.INSTANCE;
    }
}
