/*
 * Reports the device's thermal status and power-save mode to callbacks supplied by the caller, and
 * forwards settings, logger, context and event logger to the wrapped component. The PowerManager
 * is looked up once, in the constructor. On API 29 and above, observeThermalState registers a
 * platform listener whose raw status codes go through notifyThermalStatus. On older devices, or
 * when registration throws, the callback receives a single fallback status instead.
 * observePowerSave delivers the current mode at once and then registers a broadcast receiver for
 * later changes.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import pellevan.saykit.platform.CrashReporter;

public final class PowerStateMonitor implements PowerStateObserver, PowerStateDependencies {

    @NotNull
    public final PowerStateDependencies delegate;

    @NotNull
    public final PowerManager powerManager;

    public PowerStateMonitor(@NotNull AppComponent3 appComponent) {
        this.delegate = appComponent;
        // "power" is the PowerManager service name; the not-null check throws if the service is
        // unavailable.
        Object systemService = appComponent.application.getValue().getSystemService("power");
        Intrinsics.checkNotNull(systemService);
        this.powerManager = (PowerManager) systemService;
    }

    @Override
    @NotNull
    public ErrorLoggerProvider getSettings() {
        return this.delegate.getSettings();
    }

    @Override
    @NotNull
    public Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    @NotNull
    public Context getContext() {
        return this.delegate.getContext();
    }

    @Override
    @NotNull
    public Analytics getEventLogger() {
        return this.delegate.getEventLogger();
    }

    public void observeThermalState(@NotNull Function1 function1) {
        // PowerManager's thermal status listener exists only from API 29 (Android 10), so older
        // devices take the unsupported path below.
        if (Build.VERSION.SDK_INT >= 29) {
            // The listener captures the callback, so every later status change reaches the same
            // function1 through notifyThermalStatus.
            PowerManager.OnThermalStatusChangedListener listener = status -> notifyThermalStatus(this, function1, status);
            try {
                this.powerManager.addThermalStatusListener(listener);
                return;
            } catch (Throwable th) {
                ((LogSink) this.delegate.getLogger()).logError("[PowerHandler][initThermalState]", th);
                // On failure the error is logged, sent as an sk_exception event and reported to
                // the crash reporter, and the caller still gets one status value.
                this.delegate.getEventLogger().logEvent("sk_exception", 0, 0, 0, "[PowerHandler][initThermalState]", th.getMessage(), null);
                ((CrashReporter) this.delegate.getSettings()).report(th);
                // Fallback statuses use code 0, the same code notifyThermalStatus labels none, so
                // callers must tell them apart by label, not by code.
                function1.invoke(new ThermalStatus(0, "error", ""));
                return;
            }
        }
        function1.invoke(new ThermalStatus(0, "unsupported", ""));
    }

    public void observePowerSave(@NotNull Function1 function1) {
        // The current mode is delivered before the receiver is registered, so the caller has a
        // value without waiting for the first broadcast.
        function1.invoke(Boolean.valueOf(this.powerManager.isPowerSaveMode()));
        PowerSaveModeReceiver receiver = new PowerSaveModeReceiver(function1, this);
        IntentFilter intentFilter = new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED");
        this.delegate.getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Maps codes 0 to 6 to none, light, moderate, severe, critical, emergency and shutdown, the
     * order of PowerManager's THERMAL_STATUS values; any other code, such as 7, becomes unknown
     * but keeps the raw code.
     */
    public static void notifyThermalStatus(PowerStateMonitor powerStateMonitor, Function1 function1, int i) {
        // This call only forces a null check on the monitor.
        powerStateMonitor.getClass();
        ThermalStatus status = i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? new ThermalStatus(i, "unknown", "Unknown") : new ThermalStatus(i, "shutdown", "Need shutdown immediately") : new ThermalStatus(i, "emergency", "Key components in platform are shutting down due to thermal condition. Device functionalities will be limited.") : new ThermalStatus(i, "critical", "Platform has done everything to reduce power") : new ThermalStatus(i, "severe", "Severe throttling where UX is largely impacted") : new ThermalStatus(i, "moderate", "Moderate throttling where UX is not largely impacted") : new ThermalStatus(i, "light", "Light throttling where UX is not impacted") : new ThermalStatus(i, "none", "Not under throttling");
        function1.invoke(status);
    }
}
