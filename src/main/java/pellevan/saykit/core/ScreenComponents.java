/*
 * Declares getters for app status, an Android Context, deep-link handling, a device id, a
 * coroutine scope and a clock.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface ScreenComponents {

    LocalConfig getAppStatus();

    Context getContext();

    DeepLinkHandler getDeepLinkHandler();

    DeviceId getDeviceId();

    CoroutineScope getScope();

    ClockProvider getClock();
}
