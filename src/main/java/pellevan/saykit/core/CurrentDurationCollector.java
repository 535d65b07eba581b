/*
 * Reacts to each signal from a flow by restarting a RefreshController's timer from the current
 * elapsed duration.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CurrentDurationCollector implements FlowCollector {
    public final RefreshController target;

    public CurrentDurationCollector(RefreshController refreshController) {
        this.target = refreshController;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Only the arrival of the Unit value matters, not its content.
        Unit unit = (Unit) obj;
        RefreshController refreshController = this.target;
        // startTime is updated first, so it is already current when the new timer is created
        // below.
        refreshController.startTime = refreshController.delegate.getCurrentDuration().getValue_UwyO8pc();
        RefreshController refreshController2 = this.target;
        // restartTimer receives the old job, and its return value becomes the new timerJob, so the
        // next emission restarts from that one.
        refreshController2.timerJob = refreshController2.restartTimer(refreshController2.timerJob, new CheckDurationLambda(this.target));
        return Unit.INSTANCE;
    }
}
