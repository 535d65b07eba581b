/*
 * Applies a time-based reward to one of three targets, and otherwise passes its service getters
 * through to the container. RenderModeSwitchMap turns the reward's kind into a case number. Case 1
 * raises a cooldown limiter's count and resets its window; cases 2 and 3 extend the first or
 * second stored duration and log an analytics event. Any other case changes nothing, and every
 * call that reaches the end logs the reward type. The config source and cooldown provider must be
 * the concrete DurationPreferences and CooldownLimiter types, because the method casts to them.
 */
package pellevan.saykit.core;

import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class PlaybackTimeTracker implements PlaybackHost, ConfigProvider3 {
    public final ConfigProvider3 delegate;

    public PlaybackTimeTracker(ServiceContainer serviceContainer) {
        this.delegate = serviceContainer;
    }

    @Override
    public final CooldownProvider getCooldownProvider() {
        return this.delegate.getCooldownProvider();
    }

    @Override
    public final ConfigSource2 getConfigSource() {
        return this.delegate.getConfigSource();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final RandomProvider getRandomProvider() {
        return this.delegate.getRandomProvider();
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    public final void applyTimeUpdate(TimeReward timeReward) {
        RewardKind findRewardKind = timeReward.findRewardKind();
        // A null kind maps to -1, which matches no case, so only the final log line runs.
        int i = findRewardKind == null ? -1 : RenderModeSwitchMap.rewardKindMap[findRewardKind.ordinal()];
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    ConfigSource2 configSource = this.delegate.getConfigSource();
                    Duration.Companion companion = Duration.Companion;
                    long duration = DurationKt.toDuration(timeReward.getDuration(), DurationUnit.SECONDS);
                    DurationPreferences durationPreferences = (DurationPreferences) configSource;
                    // Only a positive duration updates secondDuration and logs its whole seconds;
                    // zero or negative seconds do nothing here.
                    if (Duration.compareTo_LRDsOJo(duration, companion.getZERO_UwyO8pc()) > 0) {
                        durationPreferences.secondDuration.update(duration);
                        durationPreferences.deps.getAnalytics().logEvent(StringDecoder.decode(new byte[]{}, 79), Duration.getInWholeSeconds_impl(duration), 0L, 0L, null, null, null);
                    }
                }
            } else {
                ConfigSource2 configSource = this.delegate.getConfigSource();
                Duration.Companion companion = Duration.Companion;
                long duration = DurationKt.toDuration(timeReward.getDuration(), DurationUnit.SECONDS);
                DurationPreferences durationPreferences = (DurationPreferences) configSource;
                // The same rule applies to firstDuration: 30 seconds updates it and logs 30 as the
                // event value, while 0 seconds is skipped.
                if (Duration.compareTo_LRDsOJo(duration, companion.getZERO_UwyO8pc()) > 0) {
                    durationPreferences.firstDuration.update(duration);
                    durationPreferences.deps.getAnalytics().logEvent(StringDecoder.decode(new byte[]{}, 46), Duration.getInWholeSeconds_impl(duration), 0L, 0L, null, null, null);
                }
            }
        } else {
            CooldownProvider cooldownProvider = this.delegate.getCooldownProvider();
            int amount = timeReward.getAmount();
            Duration.Companion companion = Duration.Companion;
            long duration = DurationKt.toDuration(timeReward.getDuration(), DurationUnit.SECONDS);
            CooldownLimiter cooldownLimiter = (CooldownLimiter) cooldownProvider;
            IntPreference limit = cooldownLimiter.limit;
            KProperty[] properties = CooldownLimiter.properties;
            KProperty property = properties[0];
            int current = limit.value;
            // negative amounts never lower the limit
            int updated = RangesKt.coerceAtLeast(amount, 0) + current;
            IntPreference limit1 = cooldownLimiter.limit;
            KProperty property1 = properties[0];
            // The new limit is stored; for example, limit 3 plus amount 2 becomes 5, while amount
            // -4 leaves it at 3.
            limit1.set(updated);
            // The window becomes the reward duration, and windowStart is set to null, so no start
            // time is recorded for the new window.
            cooldownLimiter.window = duration;
            cooldownLimiter.windowStart = null;
        }
        // The logger is cast to DefaultLogger, so it must be one.
        Logger logger = this.delegate.getLogger();
        String message = StringDecoder.decode(new byte[]{}, 238) + timeReward.getType();
        ((DefaultLogger) logger).log(message);
    }
}
