/*
 * Decides whether an ad placement may show right now and returns an allowed, blocked (with a
 * reason) or skip result. Calls usually enter through decideWithOfflineCheck, pass to
 * decideForPlacement, which resolves the placement's group, and then to decideForGroup. That
 * method hands off to decide, which applies per-placement level, interval and probability rules,
 * once updateSession has stored an enabled flag and a session. The mutable fields hold that
 * session state, the time used for the after-start check and delay overrides that findGroup
 * applies to every group it returns.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken
import kotlin.random.Random
import kotlin.ranges.coerceIn
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class PlacementShowPolicy(
    val delegate: AppComponentsImpl,
) : ShowPolicy, AppComponents2 by delegate {

    /**
     * Stays null until updateSession receives a non-null enabled value; decideForGroup treats null
     * like false.
     */
    var isEnabled: Boolean? = null
    /**
     * Once set, it is never cleared here, because updateSession ignores a null session.
     */
    var currentSession: PlacementConfig? = null
    /**
     * decideForGroup measures the after-start window from this value through timeDiffer.
     */
    var lastShowTime: Duration = Duration.ZERO
    /**
     * If any field is non-null, findGroup overrides all four skip rules of the returned group.
     */
    var delays: DelaySettings = DelaySettings(null, null, null, null)
    var timeouts: LoadTimeouts = LoadTimeouts(null, null, null, null)

    fun updateSession(enabled: Int?, session: PlacementConfig?) {
        if (enabled == null && session == null) return
        logger.d(ba2.a(byteArrayOf(), 228) + enabled + ba2.a(byteArrayOf(), 90) + session)
        val prevIsEnabled = isEnabled
        val prevSession = currentSession
        // An enabled flag that counts as true but comes with no session is rejected: it logs an
        // error and sends an event, and stored state stays as it was.
        if (enabled != null && enabled.isTrue() && session == null) {
            val error = ba2.a(byteArrayOf(), 130)
            logger.error(ba2.a(byteArrayOf(), 60) + error)
            analytics.event(
                ba2.a(byteArrayOf(), 89),
                details = error,
            )
            return
        }
        // With no stored session, a bare flag is ignored too, e.g. updateSession(0, null) before
        // any session leaves isEnabled null.
        if (prevSession == null && session == null) {
            return
        }
        // Each part is updated on its own, and a null argument keeps the previous value.
        if (enabled != null) {
            this.isEnabled = enabled.isTrue()
        }
        if (session != null) {
            this.currentSession = session
        }
        // prevState is null only on the first accepted update, so that change always produces an
        // event.
        val prevState = if (prevIsEnabled != null || prevSession != null) {
            PlacementShowPolicyDebugInfo(
                enabled = prevIsEnabled?.let { if (it) 1 else 0 },
                session = prevSession,
            )
        } else {
            null
        }
        // newState is built from the raw arguments, not the merged state, so a call that passes
        // only enabled compares against a null session.
        val newState = PlacementShowPolicyDebugInfo(
            enabled = enabled,
            session = session
        )
        // The comparison uses PlacementShowPolicyDebugInfo's equals, so the event is sent only
        // when that reports a difference.
        if (prevState != newState) {
            analytics.event(
                ba2.a(byteArrayOf(), 218),
                details = prevState?.let {
                    JsonConverter.toJson(it, object : TypeToken<PlacementShowPolicyDebugInfo?>() {}.type)
                },
                extra = JsonConverter.toJson(newState, object : TypeToken<PlacementShowPolicyDebugInfo>() {}.type),
            )
        }
    }

    fun decide(placement: String?): ShowResult {
        logger.d(ba2.a(byteArrayOf(), 199) + placement)
        // Without a session, every placement is allowed with default priority.
        val session = currentSession
        if (session != null) {
            val placementConfig = session.forPlacement(placement)
            val showCount = adManager.level
            val wait = placementConfig.startLevel ?: 0
            // Example: startLevel 3 with adManager.level 2 gives a LevelStart block, and from
            // level 3 on this check passes.
            val start = (showCount < wait)
            if (start) {
                return placementConfig.makeResult(BlockReason.LevelStart)
            }
            // A zero interval turns the check off; otherwise it counts from the later of the last
            // interstitial or rewarded show. For example, 30s with a rewarded show 10s ago gives a
            // block.
            val safeInterval = placementConfig.safeIntervalSeconds?.seconds ?: Duration.ZERO
            val interstitialLastShowTime = capsProvider.getShowTime(AdType.Interstitial) ?: Duration.ZERO
            val rewardedLastShowTime = capsProvider.getShowTime(AdType.Rewarded) ?: Duration.ZERO
            if (safeInterval != Duration.ZERO) {
                val lastShownTime = maxOf(interstitialLastShowTime, rewardedLastShowTime)
                val timeSinceLastImpression = timeDiffer.getDiff(lastShownTime)
                if (timeSinceLastImpression < safeInterval) {
                    return placementConfig.makeResult(BlockReason.SafeInterval)
                }
            }
            // 1 counts interstitial levels globally, anything else per session
            val capScope = if (placementConfig.globalCaps == 1) CapScope.Local else CapScope.Session
            val showLevel = capsProvider.getShowLevel(AdType.Interstitial, capScope)
            val every = placementConfig.levelEvery
            // The interstitial show level is read in the scope chosen above, and levelEvery sets
            // how many levels must pass after it.
            if (isEveryLevelBlocked(showLevel, every)) {
                return placementConfig.makeResult(BlockReason.LevelEvery)
            }
            // Rewarded show levels are always read at session scope, whatever globalCaps says.
            val rwShowLevel = capsProvider.getShowLevel(AdType.Rewarded, CapScope.Session)
            val rwSkip = placementConfig.rwLevelSkip
            if (isEveryLevelBlocked(rwShowLevel, rwSkip)) {
                return placementConfig.makeResult(BlockReason.RwLevelSkip)
            }
            val probability = placementConfig.probability ?: 100
            // A missing probability means 100, and values are clamped, so 150 becomes 100 and -5
            // becomes 0.
            val probabilityAdjusted = probability.coerceIn(0, 100)
            when (probabilityAdjusted) {
                0 -> {
                    return placementConfig.makeResult(BlockReason.Probability)
                }
                100 -> {}
                else -> {
                    // nextInt(101) yields 0..100 inclusive, so probability 30 passes on 31 of 101
                    // values.
                    val p = Random.nextInt(101)
                    val success = p <= probabilityAdjusted
                    if (!success) {
                        return placementConfig.makeResult(BlockReason.Probability)
                    }
                }
            }
            // Priority carries the raw, unclamped probability, which is null when the rule sets
            // none.
            return AllowedResult(priority = placementConfig.probability)
        } else {
            return AllowedResult()
        }
    }

    fun decideForPlacement(
        placement: String?,
        offlineMode: Boolean,
        currentPostpone: Duration,
        placementType: PlacementType,
        service: Boolean,
    ): ShowResult {
        // A login in progress blocks before any config or group is looked at.
        val loginState = storage.loginState.value
        if (loginState?.inProgress == true) {
            return BlockedResult(BlockReason.LoggingIn)
        }
        val disableAllAdSettings = appStatus.adsDisabled.value
        if (disableAllAdSettings) {
            return AllowedResult()
        }
        // A null placement goes straight to the "default" group from configProvider, so the delay
        // overrides in findGroup and the "offline" group are not used.
        if (placement == null) {
            val defaultGroup = configProvider.config.findGroup("default")
            if (defaultGroup == null) {
                return BlockedResult(BlockReason.GroupNotFound)
            }
            return decideForGroup(defaultGroup, currentPostpone, placement, placementType, service)
        }
        // An unknown placement is reported and then treated as a synthetic entry in the "default"
        // group; with offlineMode it is open and always allowed.
        var placementInfo = configProvider.config.placements.firstOrNull { it.name == placement }
        if (placementInfo == null) {
            adConfig.sendAdControlEvent(
                placement,
                ba2.a(byteArrayOf(), 4),
                extra = if (service) ba2.a(byteArrayOf(), 53) else null
            )
            val defaultPlacement = PlacementEntry(
                name = placement,
                groupId = "default",
                mode = if (offlineMode) {
                    PlacementModeOpen()
                } else {
                    PlacementModeGroup()
                },
            )
            placementInfo = defaultPlacement
        }
        return when (val mode = placementInfo.mode) {
            is PlacementModeOpen -> AllowedResult()
            is PlacementModeOff -> {
                adConfig.sendAdControlEvent(placement, ba2.a(byteArrayOf(), 110))
                BlockedResult(BlockReason.PlaceOff)
            }
            is PlacementModeGroup -> {
                // Service requests try the "offline" group first and fall back to the placement's
                // own group. Both lookups pass through findGroup, which returns non-null whenever
                // any delay override is set, so GroupNotFound here needs all four overrides null.
                val targetGroup = (if (service) findGroup("offline") else null)
                    ?: findGroup(placementInfo.groupId)
                if (targetGroup == null) {
                    adConfig.sendAdControlEvent(
                        placementInfo.groupId ?: "",
                        ba2.a(byteArrayOf(), 55),
                        extra = if (service) ba2.a(byteArrayOf(), 26) else null
                    )
                    return BlockedResult(BlockReason.GroupNotFound)
                }
                decideForGroup(targetGroup, currentPostpone, placement, placementType, service)
            }
            // A placement entry with no mode is treated as not found.
            null -> BlockedResult(BlockReason.PlaceNotFound)
        }
    }

    fun decideWithOfflineCheck(
        placement: String?,
        currentPostpone: Duration,
        placementType: PlacementType,
        service: Boolean,
    ): ShowResult {
        val info = sessionInfo
        // The check depends on adMode's declaration order, so reordering that enum changes which
        // modes block.
        if (info.components.featureFlags.isEnabled(FeatureFlags.OFFLINE_PURCHASE)) {
            val ordinal = info.adMode.ordinal
            if (ordinal == 1 || ordinal == 3) {
                return BlockedResult(BlockReason.OfflinePurchase)
            }
        }
        // offlineMode is always false here, so unknown placements fall back to group mode, not
        // open mode.
        return decideForPlacement(
            placement = placement,
            offlineMode = false,
            currentPostpone = currentPostpone,
            placementType = placementType,
            service = service,
        )
    }

    fun findGroup(id: String?): AdPolicyConfig? {
        val result = configProvider.config.findGroup(id)
        val postpone = delays
        // With no overrides, the configured group is returned unchanged, and it may be null.
        if (postpone.initDelay == null
            && postpone.rewardedAfterRewarded == null
            && postpone.initRewardedDelay == null
            && postpone.minExternalRevenuePostpone == null
        ) {
            return result
        }
        // Once any override is set, all four rules are replaced and unset ones become zero.
        // Example: initDelay=10 alone gives initDelay 10s and zero for the other three, even if
        // the group set them.
        val initDelay = postpone.initDelay?.seconds ?: Duration.ZERO
        val rwPostpone = postpone.initRewardedDelay?.seconds ?: Duration.ZERO
        val iapPostpone = postpone.minExternalRevenuePostpone?.seconds ?: Duration.ZERO
        val rvInterval = postpone.rewardedAfterRewarded?.seconds ?: Duration.ZERO
        // A missing group still yields a config built only from the overrides, so this branch
        // never returns null.
        return if (result == null) {
            AdPolicyConfig(
                initDelay = SkipRule(initDelay),
                initRewardedDelay = SkipRule(rwPostpone),
                minExternalRevenuePostpone = SkipRule(iapPostpone),
                rewardedAfterRewarded = SkipRule(rvInterval),
            )
        } else {
            result.copy(
                initDelay = SkipRule(initDelay),
                initRewardedDelay = SkipRule(rwPostpone),
                minExternalRevenuePostpone = SkipRule(iapPostpone),
                rewardedAfterRewarded = SkipRule(rvInterval),
            )
        }
    }

    fun decideForGroup(
        config: AdPolicyConfig,
        currentPostpone: Duration,
        placement: String?,
        placementType: PlacementType,
        service: Boolean,
    ): ShowResult {
        val isEnabled = isEnabled == true
        val hasSession = currentSession != null
        // With an enabled session, availability queries are skipped before any group rule runs.
        if (isEnabled && hasSession && placementType == PlacementType.Availability) {
            return SkipResult
        }
        // With an enabled session and a named placement, decide replaces every group rule below,
        // and config is not consulted.
        if (isEnabled && hasSession && placement != null) {
            return decide(placement)
        }
        if (config.smartEnabled.value && appStatus.config?.enableSmartInterstitials == true) {
            val remoteConfig = configProvider.config
            if (
                !remoteConfig.params.disableSmart.isTrue()
                && this.remoteConfig.shouldApplySmartCaps()
            ) {
                val smartCaps = remoteConfig.smartCaps
                val tracker = this.remoteConfig
                // update and the read of elapsed share the tracker's lock, so other code
                // synchronized on it cannot run between them.
                val timeSinceInstall = synchronized(tracker) {
                    tracker.update()
                    tracker.elapsed
                }
                // Both limits must hold to block. Example: firstInterval 120s and startLimit 2,
                // with 60s since install and runs 1, gives Smart; runs 3 passes.
                if (timeSinceInstall <= smartCaps.firstIntervalSeconds().seconds
                    && adManager.runs <= smartCaps.startLimit()
                ) {
                    if (placement != null) {
                        adConfig.sendAdControlEvent(
                            placement,
                            ba2.a(byteArrayOf(), 148),
                            extra = if (service) ba2.a(byteArrayOf(), 120) else null
                        )
                    }
                    return BlockedResult(BlockReason.Smart)
                }
            }
        }
        val timeSinceLastImpression = timeDiffer.getDiff(lastShowTime)
        // the first-interstitial delay applies only until the first interstitial has been shown
        var safeInterval = config.skipAfterFirstAppStart.value
        // On the first run with a positive first-start delay, that delay applies until the first
        // interstitial is marked shown; any other run uses skipAfterStart.
        if (adManager.runs <= 1 && safeInterval > Duration.ZERO) {
            if (adManager.isFirstInterstitialShown) {
                safeInterval = config.skipAfterStart.value
            }
        } else {
            safeInterval = config.skipAfterStart.value
        }
        // currentPostpone shortens the window. Example: interval 60s and postpone 20s block at 40s
        // elapsed (40 <= 40) and pass at 41s.
        if (timeSinceLastImpression <= safeInterval - currentPostpone) {
            if (placement != null) {
                adConfig.sendAdControlEvent(
                    placement,
                    ba2.a(byteArrayOf(), 12),
                    extra = if (service) ba2.a(byteArrayOf(), 241) else null
                )
            }
            return BlockedResult(BlockReason.AfterStart)
        } else if (placement != null) {
            // The first passing call with a placement sets isFirstInterstitialShown even if the
            // after-impression check below then blocks it. The event is sent only on the first run
            // with a positive first-start delay.
            if (!adManager.isFirstInterstitialShown) {
                adManager.isFirstInterstitialShown = true
                val baseShowCount = adManager.runs
                val firstInterstitialRemoteConfigInterval = config.skipAfterFirstAppStart.value
                if (baseShowCount <= 1 && firstInterstitialRemoteConfigInterval > Duration.ZERO) {
                    analytics.event(
                        ba2.a(byteArrayOf(), 132),
                        time = firstInterstitialRemoteConfigInterval.inWholeSeconds,
                        impressions = baseShowCount,
                    )
                }
            }
        }
        // This check uses currentDuration and the caps show times, not timeDiffer, and a missing
        // show time counts as zero. Example: skipAfterInterstitial 30s, no postpone, now 100s and
        // last interstitial at 80s gives 20 > 30 false, so AfterImpression.
        val now = currentDuration.value
        val lastInterstitialShowTime = capsProvider.getShowTime(AdType.Interstitial) ?: Duration.ZERO
        val lastRewardedShowTime = capsProvider.getShowTime(AdType.Rewarded) ?: Duration.ZERO
        return if (now - lastInterstitialShowTime > config.skipAfterInterstitial.value - currentPostpone
            && now - lastRewardedShowTime > config.skipAfterRewarded.value - currentPostpone
        ) {
            AllowedResult()
        } else {
            if (placement != null) {
                adConfig.sendAdControlEvent(
                    placement,
                    ba2.a(byteArrayOf(), 180),
                    extra = if (service) ba2.a(byteArrayOf(), 113) else null
                )
            }
            BlockedResult(BlockReason.AfterImpression)
        }
    }

    fun isEveryLevelBlocked(
        showLevel: Int?,
        every: Int?,
    ): Boolean {
        // A null or negative every becomes 0, which never blocks, and a null showLevel never
        // blocks either.
        val every = (every ?: 0).coerceAtLeast(0)
        val blocked = every != 0
                && showLevel != null
                && (adManager.level - showLevel).coerceAtLeast(0) < every
        return blocked
    }

    /**
     * Declared inside the class to reach its logger, and the rule's raw probability becomes the
     * blocked result's priority.
     */
    fun PlacementRule.makeResult(reason: BlockReason): ShowResult {
        logger.d(ba2.a(byteArrayOf(), 184) + reason)
        return BlockedResult(reason, priority = probability)
    }
}
