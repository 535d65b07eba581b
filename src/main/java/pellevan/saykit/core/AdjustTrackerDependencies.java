/*
 * Lists what the Adjust tracker reads from the container: the app context, clock, device id, local
 * config, coroutine scope and deep-link handler.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

/** What [AdjustTracker] works with. */
public interface AdjustTrackerDependencies {

    Context getContext();

    ClockImpl getClock();

    DeviceId getDeviceInfo();

    LocalConfig getAppConfig();

    CoroutineScope getScope();

    DeepLinkHandlerImpl getDeeplinkHandler();
}
