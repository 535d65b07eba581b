/*
 * Connects the app to the Play Age Signals API. The manager is built lazily from the host's
 * application on first use, and both the request and the check switch to the host's main
 * dispatcher before running their task. API failures are turned into AgeSignalsError values that
 * carry a readable code name, the numeric code, a flag for two particular codes, and the original
 * throwable.
 */
package pellevan.saykit.core;

import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;

import kotlin.Lazy;
import kotlin.coroutines.Continuation;
import kotlin.LazyKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class AgeSignalsChecker implements AgeSignalsRequester {
    public final AppComponent3 host;
    public final Lazy ageSignalsManager;

    public AgeSignalsChecker(AppComponent3 host) {
        this.host = host;
        // Lazy creation defers building the manager until a task first reads it, so constructing
        // the checker does not touch the application value.
        this.ageSignalsManager = LazyKt.lazy(() -> createManager(this));
    }

    public static final AgeSignalsManager createManager(AgeSignalsChecker checker) {
        return AgeSignalsManagerFactory.create(checker.host.application.getValue());
    }

    /**
     * Throwables that are not AgeSignalsException become UNKNOWN_ERROR with code 1 and flag false;
     * Play exceptions keep their own code.
     */
    public static AgeSignalsError toAgeSignalsError(Throwable th) {
        String str;
        AgeSignalsException ageSignalsException = th instanceof AgeSignalsException ? (AgeSignalsException) th : null;
        if (ageSignalsException == null) {
            return new AgeSignalsError("UNKNOWN_ERROR", 1, false, th);
        }
        int errorCode = ageSignalsException.getErrorCode();
        // The flag is true only for -2 (PLAY_STORE_NOT_FOUND) and -9 (APP_NOT_OWNED); for example,
        // -3 maps to NETWORK_ERROR with false.
        boolean z = errorCode == -2 || errorCode == -9;
        switch (errorCode) {
            case -1:
                str = "API_NOT_AVAILABLE";
                break;
            case -2:
                str = "PLAY_STORE_NOT_FOUND";
                break;
            case -3:
                str = "NETWORK_ERROR";
                break;
            case -4:
                str = "PLAY_SERVICES_NOT_FOUND";
                break;
            case -5:
                str = "CANNOT_BIND_TO_SERVICE";
                break;
            case -6:
                str = "PLAY_STORE_VERSION_OUTDATED";
                break;
            case -7:
                str = "PLAY_SERVICES_VERSION_OUTDATED";
                break;
            case -8:
                str = "CLIENT_TRANSIENT_ERROR";
                break;
            case -9:
                str = "APP_NOT_OWNED";
                break;
            case -10:
                str = "SDK_VERSION_OUTDATED";
                break;
            // -100 maps to INTERNAL_ERROR; any other unlisted code, such as -11, maps to
            // UNKNOWN_ERROR but keeps its own number.
            default:
                switch (errorCode) {
                    case -100:
                        str = "INTERNAL_ERROR";
                        break;
                    default:
                        str = "UNKNOWN_ERROR";
                        break;
                }
        }
        return new AgeSignalsError(str, errorCode, z, th);
    }

    /**
     * Runs RequestAgeSignalsTask on the main dispatcher from the host's coroutine contexts; the
     * casts require a CoroutineContextsImpl whose main value is a MainCoroutineDispatcher.
     */
    @Override
    public final Object requestAgeSignals(Continuation continuation) {
        return BuildersKt.withContext((MainCoroutineDispatcher) ((CoroutineContextsImpl) this.host.coroutineContexts.getValue()).getMain().getValue(), new RequestAgeSignalsTask(this, null), continuation);
    }

    /**
     * Same dispatcher switch as requestAgeSignals, but runs CheckAgeSignalsTask.
     */
    @Override
    public final Object checkAgeSignals(Continuation continuation) {
        return BuildersKt.withContext((MainCoroutineDispatcher) ((CoroutineContextsImpl) this.host.coroutineContexts.getValue()).getMain().getValue(), new CheckAgeSignalsTask(this, null), continuation);
    }
}
