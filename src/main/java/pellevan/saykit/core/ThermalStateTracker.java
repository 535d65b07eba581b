/*
 * Reports device thermal and power-save changes to analytics, using services from the
 * AppComponent3 passed in. observe registers two listeners on the device state monitor. Thermal
 * updates store the latest status name in thermalState and log sk_thermal_state. Power-save
 * updates log sk_save_mode with an enabled or disabled label.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThermalStateTracker implements ThermalStateObserver, ThermalStateDependencies {

    public final ThermalStateDependencies delegate;
    public String thermalState;

    public ThermalStateTracker(AppComponent3 components) {
        this.delegate = components;
        // thermalState reads none until the first thermal update arrives.
        this.thermalState = "none";
    }

    public static final Unit handleThermalState(ThermalStateTracker tracker, ThermalStatus state) {
        tracker.thermalState = state.name;
        Analytics analytics = tracker.delegate.getAnalytics();

        // The status level fills the first numeric slot, and the name and details go in as text.
        analytics.logEvent("sk_thermal_state", state.level, 0, 0, state.name, state.details, null);
        return Unit.INSTANCE;
    }

    public static final Unit handleSaveMode(ThermalStateTracker tracker, boolean isPowerSaveMode) {
        Analytics analytics = tracker.delegate.getAnalytics();
        // For example, true logs sk_save_mode with save_mode_enabled.
        String event = isPowerSaveMode ? "save_mode_enabled" : "save_mode_disabled";

        analytics.logEvent("sk_save_mode", 0, 0, 0, event, null, null);
        return Unit.INSTANCE;
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final PowerStateObserver getDeviceStateMonitor() {
        return this.delegate.getDeviceStateMonitor();
    }

    public final void observe() {
        // Each monitor is cast to PowerStateMonitor, so any other PowerStateObserver
        // implementation makes observe throw ClassCastException.
        PowerStateObserver saveModeMonitor = this.delegate.getDeviceStateMonitor();
        Function1 saveModeListener = (Function1<Boolean, Unit>) enabled -> handleSaveMode(this, enabled);

        ((PowerStateMonitor) saveModeMonitor).observePowerSave(saveModeListener);
        PowerStateObserver thermalMonitor = this.delegate.getDeviceStateMonitor();
        Function1 thermalListener = (Function1<ThermalStatus, Unit>) state -> handleThermalState(this, state);

        ((PowerStateMonitor) thermalMonitor).observeThermalState(thermalListener);
    }
}
