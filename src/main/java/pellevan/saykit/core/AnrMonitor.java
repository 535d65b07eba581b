/*
 * Sets up a watchdog for main-thread stalls and forwards each ANRError it raises to the callback
 * passed in.
 */
package pellevan.saykit.core;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import kotlin.jvm.functions.Function1;

/**
 * Starts an [ANRWatchDog] that reports main-thread stalls longer than the timeout to the callback.
 */
public final class AnrMonitor implements AnrWatcher {

    public void startMonitoring(long timeout, Function1 callback) {
        // The timeout is converted to whole milliseconds and narrowed to int; stalls while a
        // debugger is attached are ignored.
        ANRWatchDog watchDog = new ANRWatchDog((int) AnrWatcherKt.inWholeMilliseconds(timeout));
        watchDog.setANRListener(anr -> notifyAnr(callback, anr));
        watchDog.setIgnoreDebugger(true);
        watchDog.setReportMainThreadOnly();
        watchDog.start();
    }

    public static void notifyAnr(Function1 callback, ANRError error) {
        callback.invoke(error);
    }
}
