/*
 * Collects Unit ticks from a flow. On each tick it stores the delegate's current duration as the
 * controller's second start time, then restarts the controller's second timer.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class DurationCollector implements FlowCollector<Unit> {
    public final RefreshController controller;

    public DurationCollector(RefreshController refreshController) {
        this.controller = refreshController;
    }

    @Override
    public Object emit(Unit unit, Continuation<? super Unit> continuation) {
        // The start time is written first, so it is already updated when restartTimer runs.
        this.controller.secondStartTime = this.controller.delegate.getCurrentDuration().getValue_UwyO8pc();
        RefreshController refreshController = this.controller;
        // restartTimer receives the current job and a fresh RewardedTimeoutRef. Its return value
        // replaces secondJob, so the next tick works on the newest job.
        refreshController.secondJob = refreshController.restartTimer(refreshController.secondJob, new RewardedTimeoutRef(this.controller));
        return Unit.INSTANCE;
    }
}
