/*
 * Checks whether an interstitial could be shown but has nothing ready, and reports that case to
 * analytics. showInterstitialIfEligible stops under a debug flag or after a pause. Otherwise it
 * requires that the ad manager allows interstitials, that no session or first-state flag blocks
 * them, and that both the show policy and the show limit permit a show. If no ad is ready, the
 * device is online and enough time has passed since the previous check, it logs an event. State is
 * kept in fields: isPaused is read and cleared, and lastCheckedAt moves to the current time on
 * each call that gets past the debug flag.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

public final class InterstitialScheduler implements AdScheduler, SchedulerDependencies {

    public final SchedulerDependencies delegate;
    /**
     * Read and cleared by each check; when it was true, that check stops right after the reset.
     */
    public boolean isPaused;
    /**
     * Zero means not recorded; the event then reports zero seconds for it.
     */
    public long lastShownAt;
    /**
     * Overwritten with the current time by each check; the previous value gives the gap that the
     * event measures.
     */
    public long lastCheckedAt;
    /**
     * Must be true for the event to be logged.
     */
    public boolean wasForeground;

    public InterstitialScheduler(AppComponent3 appComponent) {
        this.delegate = appComponent;
        Duration.Companion companion = Duration.Companion;
        // Both timestamps start at a zero duration, which the checks below treat as unset.
        this.lastShownAt = companion.getZERO_UwyO8pc();
        this.lastCheckedAt = companion.getZERO_UwyO8pc();
    }

    @Override
    public final ApiClient getApiClient() {
        return this.delegate.getApiClient();
    }

    @Override
    public final DebugSettings getDebugSettings() {
        return this.delegate.getDebugSettings();
    }

    @Override
    public final CurrentDuration getCurrentDuration() {
        return this.delegate.getCurrentDuration();
    }

    @Override
    public final TimeDiffer getTimeDiffer() {
        return this.delegate.getTimeDiffer();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final AdsComponent getAdsComponent() {
        return this.delegate.getAdsComponent();
    }

    public final void showInterstitialIfEligible() {
        ((ConfigProvider) getDebugSettings()).getClass();
        // A set debug flag skips everything, including the state reset below.
        if (FlagUtils.isEnabled(ConfigRepository.registry.store.getDebugFlags())) {
            return;
        }
        // Takes a snapshot of the state before it is reset, so this check works with the old
        // values.
        boolean z2 = this.isPaused;
        long j = this.lastShownAt;
        long j2 = this.lastCheckedAt;
        boolean z3 = this.wasForeground;
        boolean z = false;
        this.isPaused = false;
        // The reset happens before the pause check, so a paused call still moves the last check
        // time forward.
        this.lastCheckedAt = getCurrentDuration().getValue_UwyO8pc();
        if (z2) {
            return;
        }
        AdManager4 adManager4 = (AdManager4) getAdsComponent();
        adManager4.getClass();
        // z ends up true, meaning blocked, when interstitials are not enabled for this placement,
        // a session or first-state flag is set, the policy returns a BlockedResult, or the show
        // limit is reached; a SkipResult leaves it false.
        if (adManager4.isEnabledFor(StringDecoder.decode(new byte[]{}, 3))) {
            AdShowManager adShowManager = (AdShowManager) adManager4.services.getAdShowManager();
            if (!(Boolean) ((SessionStateHolder) adShowManager.getDeps().getSessionStateHolder()).state.getValue()
                    && !(Boolean) ((DurationPreferences) adShowManager.getDeps().getDurationPreferences()).firstState.getValue()) {
                ShowPolicy policy = adShowManager.getDeps().getShowPolicy();
                // Asks the policy about the Availability case with no placement, a zero duration
                // and the final flag set to false.
                BaseAction actionForPlacement = ((PlacementShowPolicy) policy).decideWithOfflineCheck(null, Duration.Companion.getZERO_UwyO8pc(), PlacementType.Availability, false);
                if (!(actionForPlacement instanceof SkipResult)) {
                    if (actionForPlacement instanceof BlockedResult) {
                        z = true;
                    } else if (actionForPlacement instanceof AllowedResult) {
                        // An AllowedResult still counts as blocked when checkShowLimit(false)
                        // returns false.
                        z = !adShowManager.checkShowLimit(false);
                    } else {
                        // Any other result type throws.
                        throw new NoWhenBranchMatchedException();
                    }
                }
            } else {
                z = true;
            }
        } else {
            z = true;
        }
        if (z) {
            return;
        }
        AdShowManager adShowManager2 = (AdShowManager) ((AdManager4) getAdsComponent()).services.getAdShowManager();
        // When interstitials are disabled in the settings, both ready checks are skipped and the
        // flow goes straight to the network check.
        if (!((AdSettings) adShowManager2.getDeps().getAdSettings()).settings.getDisableInterstitial()) {
            if (((AdLoadController) adShowManager2.getDeps().getAdLoadController()).hasReadyAd()) {
                return;
            }
            // An interstitial that is available offline also counts as ready, which ends the
            // check.
            if (((OfflineAdController) adShowManager2.getDeps().getAdStatus()).isAdAvailable(AdType.Interstitial)) {
                return;
            }
        }
        // Nothing is logged while the device is offline.
        if (((NetworkStatus) ((NetworkStateHolder) getApiClient()).state.getValue()).connected) {
            Duration.Companion companion = Duration.Companion;
            // An unset previous check time gives zero elapsed time rather than the time since
            // start.
            long diff_wmV0flA = Duration.equals_impl0(j2, companion.getZERO_UwyO8pc()) ? companion.getZERO_UwyO8pc() : getTimeDiffer().getDiff_wmV0flA(j2);
            ((ConfigProvider) getDebugSettings()).getClass();
            ConfigRegistry registry = ConfigRepository.registry;
            Integer showDelaySeconds = registry.store.getShowDelaySeconds();
            long minInterval;
            long defaultTimeout;
            // The configured delay never goes below the default timeout
            if (showDelaySeconds == null) {
                // With no configured delay, the default policy's skip-after-interstitial value is
                // used, or DEFAULT_TIMEOUT when no such policy exists.
                AdPolicyConfig adPolicyConfigFindPolicy = registry.findPolicy("default");
                if (adPolicyConfigFindPolicy == null) {
                    minInterval = Timeouts4.DEFAULT_TIMEOUT;
                } else {
                    minInterval = adPolicyConfigFindPolicy.getSkipAfterInterstitial().value;
                    defaultTimeout = Timeouts4.DEFAULT_TIMEOUT;
                    if (Duration.compareTo_LRDsOJo(minInterval, defaultTimeout) < 0) {
                        minInterval = defaultTimeout;
                    }
                }
            } else {
                // Example: a configured delay of 30 gives 30 seconds, unless DEFAULT_TIMEOUT is
                // longer, in which case DEFAULT_TIMEOUT is used.
                minInterval = DurationKt.toDuration(showDelaySeconds.intValue(), DurationUnit.SECONDS);
                defaultTimeout = Timeouts4.DEFAULT_TIMEOUT;
                if (Duration.compareTo_LRDsOJo(minInterval, defaultTimeout) < 0) {
                    minInterval = defaultTimeout;
                }
            }
            // Logs only when the gap since the previous check has reached the interval and
            // wasForeground is true.
            if (Duration.compareTo_LRDsOJo(diff_wmV0flA, minInterval) >= 0 && z3) {
                long diff_wmV0flA2 = Duration.equals_impl0(j, companion.getZERO_UwyO8pc()) ? companion.getZERO_UwyO8pc() : getTimeDiffer().getDiff_wmV0flA(j);
                // Reports whole seconds since the last show, then whole seconds since the last
                // check, both narrowed to int.
                getAnalytics().logEvent(StringDecoder.decode(new byte[]{}, 19), (int) Duration.getInWholeSeconds_impl(diff_wmV0flA2), (int) Duration.getInWholeSeconds_impl(diff_wmV0flA), 0, null, null, null);
            }
        }
    }
}
