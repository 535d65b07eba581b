/*
 * Forwards the power-save flag to a callback whenever a broadcast arrives.
 */
package pellevan.saykit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PowerSaveModeReceiver extends BroadcastReceiver {
    public final Function1<? super Boolean, Unit> callback;
    public final PowerStateMonitor powerSaveProvider;

    public PowerSaveModeReceiver(Function1<? super Boolean, Unit> function1, PowerStateMonitor powerSaveProvider) {
this.callback = function1;
this.powerSaveProvider = powerSaveProvider;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
// The intent is not read; the flag is queried from the monitor's power manager each time, so every
// delivered broadcast reports the present state rather than the event's payload.
this.callback.invoke(this.powerSaveProvider.powerManager.isPowerSaveMode());
    }
}
