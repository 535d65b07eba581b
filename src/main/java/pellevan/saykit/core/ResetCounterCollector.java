/*
 * Flow collector that, for each Unit emitted, logs a debug message and zeroes the impression
 * counter's shows, clicks, skips, declines and timeouts.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.flow.FlowCollector;

public final class ResetCounterCollector implements FlowCollector {

    public final ImpressionCounterImpl counter;

    public ResetCounterCollector(ImpressionCounterImpl impressionCounter) {
        this.counter = impressionCounter;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        Unit unit = (Unit) obj;
        ImpressionCounterImpl impressionCounter = this.counter;
        KProperty[] kPropertyArr = ImpressionCounterImpl.delegatedProperties;
        Logger logger = impressionCounter.deps.getLogger();
        String message = StringDecoder.decode(new byte[0], 28);
        ((LogSink) logger).debug(message);
        // All five counters are reset together in place; the emitted value holds no data and is
        // only cast to Unit, so an emission that is not Unit throws ClassCastException.
        impressionCounter.shows = 0;
        impressionCounter.clicks = 0;
        impressionCounter.skips = 0;
        impressionCounter.declines = 0;
        impressionCounter.timeouts = 0;
        return Unit.INSTANCE;
    }
}
