package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.IdGenerator;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

/**
 * Gathers the services core ad loading draws on: the ad SDK, adapter registry, ad loader and
 * config provider. It adds analytics, logging, timing, ID generation, debug settings and a
 * coroutine scope.
 */
public interface CoreServices3 {

    AdSdk getAdSdk();

    Analytics getAnalytics();

    CurrentDuration getCurrentDuration();

    Logger getLogger();

    DebugSettings getDebugSettings();

    IdGenerator getIdGenerator();

    AdapterRegistry getAdapterRegistry();

    TimeDiffer getTimeDiffer();

    CoroutineScope getCoroutineScope();

    AdLoader4 getAdLoader();

    ConfigProvider6 getConfigProvider();
}
