package pellevan.saykit.core;

import android.util.Log;

import kotlin.ExceptionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.time.Duration;

public final class AnrTracker implements AnrMonitor, SessionComponent {

    public final SessionComponent delegate;

    public AnrTracker(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    // Reports the ANR and, depending on the scope, the network state and the tracker state, kills the process.
    public static final Unit onAnr(AnrTracker tracker, AdsScope adsScope, Throwable e) {
        if (((LogSink) tracker.delegate.getLogger()).enabled) {
            Log.w(LogSink.getTag(), "[AnrTracker]", e);
        }
        NamedTyped networkState = ((AppInfoImpl) tracker.delegate.getAppInfo()).networkState;
        int idle;
        if (((TrackerStateImpl) tracker.delegate.getTrackerState()).counter == 0) {
            idle = 1;
        } else {
            idle = 0;
        }
        String stackTrace = ExceptionsKt.stackTraceToString(e);
        String trimmed = stackTrace.length() > 3000 ? stackTrace.substring(0, 3000) : stackTrace;
        tracker.delegate.getEventLogger().logEvent("", networkState.getType(), idle ^ 1, 0, trimmed, networkState.getName(), null);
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
    public final ServiceBundle2 getTrackerState() {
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
        long j2 = Timeouts3.MIN_TIMEOUT;
        if (Duration.box_impl(j).compareTo(Duration.box_impl(Timeouts3.MAX_TIMEOUT)) > 0
                || Duration.box_impl(j).compareTo(Duration.box_impl(j2)) < 0) {
            long j3 = Timeouts3.DEFAULT_TIMEOUT;
            StringBuilder sb = new StringBuilder("[AnrTracker]");
            sb.append(" timeout=");
            sb.append(Duration.toString_impl(j));
            String string = sb.toString();
            ((LogSink) this.delegate.getLogger()).warn(string);
            this.delegate.getEventLogger().logEvent("sk_warning", 0, 0, 0, string, null, null);
            j = j3;
        }
        Watchdog watchdog = this.delegate.getWatchdog();
        Function1 function = (Function1<Throwable, Unit>) throwable -> onAnr(this, adsScope, throwable);
        ((WatchdogImpl) watchdog).watch(j, function);
    }

    public final void killGame(NamedTyped namedTyped, boolean z, String str) {
        this.delegate.getEventLogger().logEvent("", namedTyped.getType(), !z ? 1 : 0, 0, str, namedTyped.getName(), null);
        ((LogSink) ((LoggerDelegate) this.delegate.getSdkBridge()).component.getLogger()).warn("[GameKiller][kill]");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public final Analytics getEventLogger() {
        return this.delegate.getEventLogger();
    }

    @Override
    public final Clock getClock() {
        return this.delegate.getClock();
    }

    @Override
    public final Watchdog getWatchdog() {
        return this.delegate.getWatchdog();
    }

    @Override
    public final LoggerProvider getSdkBridge() {
        return this.delegate.getSdkBridge();
    }
}
