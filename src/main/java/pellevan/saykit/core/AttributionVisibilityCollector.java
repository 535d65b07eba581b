/*
 * Collects a flow of Boolean visibility values and tells the Adjust SDK whether the app is in the
 * foreground. Each emitted value goes through emit into onVisibilityChanged, which logs the new
 * state and then calls Adjust.onResume or Adjust.onPause.
 */
package pellevan.saykit.core;

import com.adjust.sdk.Adjust;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AttributionVisibilityCollector implements FlowCollector {

    public static final AttributionVisibilityCollector instance = new AttributionVisibilityCollector();

    /**
     * Builds a log line such as "[AttributionManager] visible=true" before acting on the value.
     */
    public static Unit onVisibilityChanged(boolean visible) {
        AttributionTracker attributionTracker;
        Logger logger;
        StringBuilder sb = new StringBuilder("[AttributionManager] visible=");
        sb.append(visible);
        String string = sb.toString();
        attributionTracker = AttributionTracker.instance;
        // The logger from the service locator is cast to LogSink, so whatever is registered there
        // must implement both interfaces.
        logger = (Logger) ServiceLocator.logger.getValue();
        ((LogSink) logger).log(string);
        if (visible) {
            ((AdjustTracker) ServiceLocator.adjustTracker.getValue()).getClass();
            Adjust.onResume();
        } else {
            ((AdjustTracker) ServiceLocator.adjustTracker.getValue()).getClass();
            Adjust.onPause();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        // A non-Boolean item throws ClassCastException here; this collector never suspends and
        // returns Unit.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        onVisibilityChanged(booleanValue);
        return Unit.INSTANCE;
    }
}
