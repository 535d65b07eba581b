/*
 * Arms a watchdog with a checked timeout and, when the watchdog reports a hang, logs the stack
 * trace and may end the app's own process. start clamps an out-of-range timeout to
 * Timeouts3.retryDelay and hands onAnr to the watchdog as its callback; onAnr picks from the ads
 * scope and the network state whether to call killGame. Every getter forwards to the app component
 * given to the constructor.
 */
package pellevan.saykit.core;

import android.util.Log;

import kotlin.ExceptionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import pellevan.saykit.analytics.LoggerProvider;
import pellevan.shared.common.AppInfo;

public final class AnrTracker implements AnrTrackerComponent {

    /**
     * The app component; each dependency is fetched through it on every call rather than kept
     * here.
     */
    public final AnrTrackerComponent delegate;

    public AnrTracker(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    // Reports the ANR and, depending on the scope, the network state and the tracker state, kills the process.
    public static final Unit onAnr(AnrTracker tracker, AdsScope adsScope, Throwable e) {
        if (((LogSink) tracker.delegate.getLogger()).enabled) {
            Log.w(LogSink.getTag(), "[AnrTracker]", e);
        }
        // The network state is built here as GameCategory(0), so its type, its name and the
        // AlternateNetworkState test below all come from this one object.
        NamedTyped networkState = new GameCategory(0);
        int idle;
        // idle is 1 when the tracker state's onScreen value is null; the logged event gets the
        // inverse, so 1 there means something was on screen.
        if (tracker.delegate.getTrackerState().getOnScreen().getValue() == null) {
            idle = 1;
        } else {
            idle = 0;
        }
        String stackTrace = ExceptionsKt.stackTraceToString(e);
        // The logged trace is capped at 3000 characters: a 4500-character trace keeps only its
        // first 3000.
        String trimmed = stackTrace.length() > 3000 ? stackTrace.substring(0, 3000) : stackTrace;
        tracker.delegate.getEventLogger().logEvent("", networkState.getType(), idle ^ 1, 0, trimmed, networkState.getName(), null);
        // With a null scope nothing is killed. Otherwise, by ordinal: 0 kills when not alternate;
        // 1 kills when not alternate, or when alternate and idle; 2 kills when not alternate and
        // idle; 3 kills when idle; 4 always kills; 5 kills when alternate and idle; any other
        // ordinal throws NoWhenBranchMatchedException.
        if (adsScope != null) {
            boolean alternate = networkState instanceof AlternateNetworkState;
            int ordinal = adsScope.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            if (ordinal != 4) {
                                if (ordinal != 5) {
                                    throw new NoWhenBranchMatchedException();
                                }
                                if (alternate && idle != 0) {
                                    tracker.killGame(networkState, idle != 0, trimmed);
                                }
                            } else {
                                tracker.killGame(networkState, idle != 0, trimmed);
                            }
                        } else if (idle != 0) {
                            tracker.killGame(networkState, idle != 0, trimmed);
                        }
                    } else if (!alternate && idle != 0) {
                        tracker.killGame(networkState, idle != 0, trimmed);
                    }
                } else if (alternate) {
                    if (idle != 0) {
                        tracker.killGame(networkState, idle != 0, trimmed);
                    }
                } else {
                    tracker.killGame(networkState, idle != 0, trimmed);
                }
            } else if (!alternate) {
                tracker.killGame(networkState, idle != 0, trimmed);
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final ImpressionEventsImpl getTrackerState() {
        return this.delegate.getTrackerState();
    }

    @Override
    public final AppInfo getAppInfo() {
        return this.delegate.getAppInfo();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    public final void start(long j, AdsScope adsScope) {
        long j2 = Timeouts3.pollInterval;
        // A timeout above loadTimeout or below pollInterval is logged as an sk_warning event
        // carrying its duration, then replaced by retryDelay before monitoring starts.
        if (AnrWatcherKt.compareDurations(j, Timeouts3.loadTimeout) > 0
                || AnrWatcherKt.compareDurations(j, j2) < 0) {
            long j3 = Timeouts3.retryDelay;
            StringBuilder sb = new StringBuilder("[AnrTracker]");
            sb.append(" timeout=");
            sb.append(AnrWatcherKt.durationToString(j));
            String string = sb.toString();
            ((LogSink) this.delegate.getLogger()).warn(string);
            this.delegate.getEventLogger().logEvent("sk_warning", 0, 0, 0, string, null, null);
            j = j3;
        }
        AnrMonitor watchdog = this.delegate.getWatchdog();
        // The lambda captures adsScope, so the kill rules in onAnr use the scope given to this
        // start call.
        Function1 function = (Function1<Throwable, Unit>) throwable -> onAnr(this, adsScope, throwable);
        watchdog.startMonitoring(j, function);
    }

    public final void killGame(NamedTyped namedTyped, boolean z, String str) {
        // Logs the event once more, with 1 as the flag when z is false, warns through the SDK
        // bridge logger, then kills the current process, so no code after this call can be relied
        // on to run.
        this.delegate.getEventLogger().logEvent("", namedTyped.getType(), !z ? 1 : 0, 0, str, namedTyped.getName(), null);
        ((LogSink) this.delegate.getSdkBridge().getLogger()).warn("[GameKiller][kill]");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public final Analytics getEventLogger() {
        return this.delegate.getEventLogger();
    }

    @Override
    public final ClockImpl getClock() {
        return this.delegate.getClock();
    }

    @Override
    public final AnrMonitor getWatchdog() {
        return this.delegate.getWatchdog();
    }

    @Override
    public final LoggerProvider getSdkBridge() {
        return this.delegate.getSdkBridge();
    }
}
