/*
 * Records the shared services' current duration once, at construction, as startDuration, and
 * forwards getTimeDiffer to the component it was built from.
 */
package pellevan.saykit.core;

import pellevan.shared.common.TimeDiffer;

public final class TimeDiffRecorder implements SessionTimer, TimeDifferProvider {
    public final TimeDifferProvider delegate;
    public final long startDuration;

    public TimeDiffRecorder(AppComponent3 components) {
        this.delegate = components;
        // The duration is read only here, so startDuration marks when this recorder was created
        // and does not change afterwards.
        this.startDuration = components.sharedServices.getCurrentDuration().getValue_UwyO8pc();
    }

    @Override
    public final TimeDiffer getTimeDiffer() {
        return this.delegate.getTimeDiffer();
    }
}
