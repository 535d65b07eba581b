/*
 * Bundles the ad, logging, analytics, coroutine, timing, configuration and adapter services that
 * core components take as one dependency.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public interface CoreDependencies {
    AdSdk getAdSdk();

    Logger getLogger();

    Analytics getAnalytics();

    CoroutineScope getScope();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    ConfigProvider6 getConfigProvider();

    AdapterRegistry getAdapterRegistry();
}
