package pellevan.saykit.core;

/** What [ThermalStateTracker] works with: the event tracker and the power state monitor. */
public interface ThermalStateDependencies {

    Analytics getAnalytics();

    PowerStateObserver getDeviceStateMonitor();
}
