/*
 * Provides sensor access backed by an AppComponent3. The context, the app info provider and the
 * coroutine scope are forwarded to it. A ShakeDetector and the system SensorManager are each
 * created lazily on first use and then reused.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.hardware.SensorManager;

import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;

public final class SensorHost implements SensorService, SensorDeps, SensorAccess {
    public SensorData cache;
    public final SensorDeps contextSource;
    public final Lazy sensorHelperLazy;
    public final Lazy sensorManagerLazy;
    public final ShakeConfigSource component;
    public DebugMenuBinding debugMenuBinding;

    public SensorHost(AppComponent3 appComponent3) {
        this.contextSource = appComponent3;
        this.component = appComponent3;
        // Kotlin's default lazy is synchronized, so concurrent first reads still build only one
        // instance of each.
        this.sensorHelperLazy = LazyKt.lazy(()-> createSensorHelper(this));
        this.sensorManagerLazy = LazyKt.lazy(() -> loadSensorManager(this));
    }

    public static final SensorManager loadSensorManager(SensorHost host) {
        // Resolved from the forwarded context; ContextCompat returns null when the service is
        // unavailable.
        return ContextCompat.getSystemService(host.contextSource.getContext(), SensorManager.class);
    }

    public static final ShakeDetector createSensorHelper(SensorHost host) {
        ShakeDetector helper = new ShakeDetector(host);
        // Sets the detector's threshold to 15 before it is handed out.
        helper.threshold = 15;
        return helper;
    }

    @Override
    public final Context getContext() {
        return this.contextSource.getContext();
    }

    @Override
    public final AppInfoProvider3 getAppInfoProvider() {
        return this.contextSource.getAppInfoProvider();
    }

    @Override
    public final CoroutineScope getCoroutineScope() {
        return this.contextSource.getCoroutineScope();
    }
}
