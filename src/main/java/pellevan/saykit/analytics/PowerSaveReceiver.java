/*
 * On every broadcast delivered to it, asks the monitor's PowerManager whether power-save mode is
 * on and passes the answer to the callback as a Boolean; the intent itself is not read.
 */
package pellevan.saykit.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class PowerSaveReceiver extends BroadcastReceiver {
    public final Function1 callback;
    public final PowerSaveMonitor powerManagerHolder;

    public PowerSaveReceiver(Function1 function1, PowerSaveMonitor monitor) {
        this.callback = function1;
        this.powerManagerHolder = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.callback.invoke(Boolean.valueOf(this.powerManagerHolder.powerManager.isPowerSaveMode()));
    }
}
