package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.saypromo.SayPromoOffline;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

/**
 * Bundles what an ad component depends on, so one object can supply all of it: inventory, ad
 * manager, offline promo, counters, activity flow, config, analytics, timing, debug settings, a
 * coroutine scope and the API client.
 */
public interface AdsServices {

    AdInventory getAdInventory();

    Logger getLogger();

    AdManager3 getAdManager();

    SayPromoOffline getSayPromoOffline();

    CounterStore getCounterStore();

    ActivityFlow getActivityFlow();

    SdkConfig getSdkConfig();

    Analytics getAnalytics();

    CurrentDuration getCurrentDuration();

    DebugSettings getDebugSettings();

    CoroutineScope getCoroutineScope();

    TimeDiffer getTimeDiffer();

    ApiClient getApiClient();
}
