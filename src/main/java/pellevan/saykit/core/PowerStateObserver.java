package pellevan.saykit.core;

/** Watches the device's thermal status and power-save mode ([PowerStateMonitor]). */
public interface PowerStateObserver {
}
