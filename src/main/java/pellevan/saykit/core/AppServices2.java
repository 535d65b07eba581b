/*
 * Interface supplying metrics, user store, localizer, rewards, config provider and adapter
 * registry, along with logging, analytics, debug settings, a scope, time sources and flags.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface AppServices2 {
    AdSdk getMetrics();

    SessionListener getUserStore();

    Logger getLogger();

    Analytics getAnalytics();

    DebugSettings getDebugSettings();

    CoroutineScope getScope();

    AdLoader4 getLocalizer();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    CapsProvider getRewards();

    ConfigProvider6 getConfigProvider();

    AdapterRegistry getAdapterRegistry();

    SettingsSource getFlags();
}
