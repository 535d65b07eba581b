package pellevan.saykit.identity;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pellevan.saykit.core.ServiceLocator;

/** The ANR watchdog that `ServiceLocator` creates, on the ANR-WatchDog library. */
@RunWith(RobolectricTestRunner.class)
public final class AnrWatchdogTest {
    @Test
    public void aStalledMainThreadIsReportedWithItsStack() throws Exception {
        CompletableFuture<Throwable> reported = new CompletableFuture<>();
        Function1<Throwable, Unit> callback = error -> {
            reported.complete(error);
            return Unit.INSTANCE;
        };
        ServiceLocator.INSTANCE.getWatchdog().getValue().startMonitoring(DurationKt.toDuration(1, DurationUnit.SECONDS), callback);
        // The main thread (this test's) stalls: the watchdog's tick posted to it doesn't run.
        Throwable error = reported.get(20, TimeUnit.SECONDS);
        assertTrue(Arrays.stream(error.getCause().getStackTrace())
                .anyMatch(frame -> frame.getMethodName().equals("aStalledMainThreadIsReportedWithItsStack")));
    }
}
