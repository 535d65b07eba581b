package pellevan.saykit.core;

/** Reports the device's thermal state and power-save mode as events ([ThermalStateTracker]). */
public interface ThermalStateObserver {
}
