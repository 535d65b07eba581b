/*
 * Gathers behind getters every part the show side of the older ad API reads: logging and
 * analytics, the scope, clocks and time differences, user and purchase state, caps and limits, the
 * two format loaders and playlists, config sources, and the session's timer, cohort and CPM
 * tracker. None of the methods takes an argument.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

/** The parts that {@link AdShowManager} reads, as {@link AppComponent3} gives them. */
public interface AdShowDependencies {
    Logger getLogger();

    Analytics getEventLogger();

    CoroutineScope getScope();

    ErrorLoggerProvider getErrorLoggerProvider();

    CurrentDateTime getCurrentDateTime();

    CurrentDuration getCurrentDuration();

    TimeDiffer getTimeDiffer();

    UserStateFlow getUserState();

    OfferwallManager getOfferwallManager();

    ShowPolicy getShowPolicy();

    /**
     * AdEventProvider casts this result to ShowLimitStore, so it must be one.
     */
    CapsProvider getCaps();

    LocalConfig getSdkOptions();

    FirebaseAnalyticsService getFirebaseAnalytics();

    /**
     * AdEventProvider casts this to AdLoadController to reach its cache, so an implementation must
     * return an AdLoadController here.
     */
    SessionHolder interstitialLoader();

    SessionHolder rewardedLoader();

    PlaylistSource interstitialPlaylist();

    PlaylistSource rewardedPlaylist();

    AdConfigSource adConfigSource();

    AdEligibility adEligibility();

    ImpressionCounter impressionCounter();

    ImpressionEvents impressionEvents();

    WaterfallSelector waterfallSelector();

    CooldownLimiter cooldownLimiter();

    ConfigSource2 configSource();

    TimeSourceImpl timeSource();

    CapScopeImpl showTimer();

    SettingsSource settingsSource();

    ShowLimitFlow showLimitFlow();

    ServiceContext2Impl serviceContext();

    EventSinkImpl eventSink();

    // facade
    OfflinePurchaseController getOfflinePurchaseController();

    SessionTimer getSessionTimer();

    CohortController getCohortController();

    CpmTracker getCpmTracker();
}
