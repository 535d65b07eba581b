/*
 * Holds the ad configuration state built from a remote config response and applies later partial
 * updates to it, logging the fields that actually change. applyResponse must run first, because it
 * is the only place the lateinit config is created; it then passes the response through the same
 * per-field updaters that applyRemoteConfig reuses for incremental updates. Most updaters read the
 * old values first, write only non-null inputs, and log old against new only when something
 * differs. Limits and item lists are not stored but emitted on shared flows from coroutines
 * launched on the host scope, so collectors receive them asynchronously.
 */
package pellevan.saykit.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pellevan.shared.util.isTablet
import pellevan.shared.util.trimOrNullIfBlank

/**
 * ContextServices calls are delegated to host, which is also kept as a property so the updaters
 * can reach its logger, context and coroutine scope.
 */
class ConfigController(host: AppComponent3) : ConfigProvider6, ContextServices by host {
    val host: ContextServices = host

    /**
     * Assigned only by applyResponse; every other method reads it, so calling any of them first
     * throws UninitializedPropertyAccessException.
     */
    lateinit var config: ConfigState

    /**
     * No replay and a one-slot buffer that drops the oldest value: emit never suspends, a value
     * emitted while nothing collects is lost, and a slow collector gets only the latest pending
     * item.
     */
    val listFlow = MutableSharedFlow<Any?>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Same buffering as listFlow; carries the first limit from applyLimits.
     */
    val primaryFlow = MutableSharedFlow<Any?>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Carries the second limit from applyLimits.
     */
    val secondaryFlow = MutableSharedFlow<Any?>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Carries configItems from applyRemoteConfig.
     */
    val configFlow = MutableSharedFlow<Any?>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * A null or empty list leaves the stored items untouched and logs nothing. A non-empty list is
     * always stored, but a debug entry is written only if it differs from the previous list and
     * the logger accepts the debug level. For example, old [a] and input [a] stores [a] again
     * without logging.
     */
    fun setAllowedItems(list: List<Any?>?) {
        // Read before the write below so that the change check compares against the previous list.
        val old = config.allowedItems
        val nonEmpty = list?.takeIf { it.isNotEmpty() }
        if (nonEmpty != null) config.allowedItems = nonEmpty
        val value = list?.takeIf { it.isNotEmpty() && it != old } ?: return
        val message = StringDecoder.decode(byteArrayOf(), 170)
        // The cast requires the host's logger to be a LevelLogger; any other type throws
        // ClassCastException here.
        val logger = host.logger as LevelLogger
        if (logger.isLoggable(message, LogLevel.Debug)) {
            LogHelper.logDebug(
                logger,
                message,
                0L,
                0L,
                JSON_SERIALIZATION.buildListsJson(StringDecoder.decode(byteArrayOf(), 38) to old),
                JSON_SERIALIZATION.buildListsJson(StringDecoder.decode(byteArrayOf(), 102) to value)
            )
        }
    }

    /**
     * A null argument leaves its list as it is; a non-null one is written even when equal. One log
     * entry with both old lists and both arguments is written when at least one list changed. For
     * example, fromList [1, 2] over an old [1, 2] with toList null returns without logging.
     */
    fun updateRangeLists(
        fromList: List<Int>?,
        toList: List<Int>?,
    ) {
        val state = config.ranges
        val oldA = state.fromList
        val oldB = state.toList
        fromList?.let { state.fromList = it }
        toList?.let { state.toList = it }
        val changedA = fromList != null && fromList != oldA
        val changedB = toList != null && toList != oldB
        if (!changedA && !changedB) return
        LogHelper.log(
            logger = host.logger,
            message = StringDecoder.decode(byteArrayOf(), 39),
            extraParams = JSON_SERIALIZATION.buildListsJson(
                StringDecoder.decode(byteArrayOf(), 244) to oldA,
                StringDecoder.decode(byteArrayOf(), 40) to oldB
            ),
            extraParams2 = JSON_SERIALIZATION.buildListsJson(
                StringDecoder.decode(byteArrayOf(), 179) to fromList,
                StringDecoder.decode(byteArrayOf(), 177) to toList
            )
        )
    }

    /**
     * Each non-null limit goes to its own flow from a separately launched coroutine, so the
     * emission can happen after this method returns and the two emissions have no fixed order. The
     * analytics event is written whenever at least one limit is present, with a missing one
     * reported as 0: first 5 and second null logs 5 and 0.
     */
    fun applyLimits(limits: LimitsUpdate) {
        val first = limits.firstLimit
        val second = limits.secondLimit
        if (first == null && second == null) return
        first?.let { value ->
            host.coroutineScope.launch { primaryFlow.emit(value) }
        }
        second?.let { value ->
            host.coroutineScope.launch { secondaryFlow.emit(value) }
        }
        Analytics.log(
            analytics = host.logger,
            message = StringDecoder.decode(byteArrayOf(), 51),
            i = first ?: 0,
            i2 = second ?: 0
        )
    }

    /**
     * The secondary input is null, so through this path the secondary rule is never written, only
     * read for the log.
     */
    fun applyRules(rule: LiteConfig) {
        applyOverridableConfig(
            rule,
            null,
            { getPrimaryRule(this) },
            { getSecondaryRule(this) },
            { setPrimaryRule(this, it) },
            { setSecondaryRule(this, it) },
            StringDecoder.decode(byteArrayOf(), 20)
        )
    }

    /**
     * Reads and writes the primary and secondary callback slots through applyOverridableConfig.
     */
    fun applyCallbacks(primary: AdRequest3?, secondary: AdRequest3?) {
        applyOverridableConfig(
            primary,
            secondary,
            { getPrimaryCallback(this) },
            { getSecondaryCallback(this) },
            { setPrimaryCallback(this, it) },
            { setSecondaryCallback(this, it) },
            StringDecoder.decode(byteArrayOf(), 96)
        )
    }

    /**
     * Same as applyCallbacks, for the handler slots.
     */
    fun applyHandlers(primary: AdRequest4?, secondary: AdRequest4?) {
        applyOverridableConfig(
            primary,
            secondary,
            { getPrimaryHandler(this) },
            { getSecondaryHandler(this) },
            { setPrimaryHandler(this, it) },
            { setSecondaryHandler(this, it) },
            StringDecoder.decode(byteArrayOf(), 162)
        )
    }

    /**
     * Shared read-write-compare step behind the rule, callback and handler updates: a null input
     * skips its setter, and the event is logged only if a non-null input differs by equals from
     * the value read before the write. For example, a primary equal to the stored one with a null
     * secondary logs nothing.
     */
    fun <T : AdRequest> applyOverridableConfig(
        primary: T?,
        secondary: T?,
        getPrimary: () -> T?,
        getSecondary: () -> T?,
        setPrimary: (T) -> Unit,
        setSecondary: (T) -> Unit,
        logMessage: String
    ) {
        // Both getters run before any setter; reading after the writes would make every comparison
        // see no change.
        val oldFirst = getPrimary()
        val oldSecond = getSecondary()
        primary?.let(setPrimary)
        secondary?.let(setSecondary)
        val changedFirst = primary != null && primary != oldFirst
        val changedSecond = secondary != null && secondary != oldSecond
        if (!changedFirst && !changedSecond) return
        Analytics.log(
            analytics = host.logger,
            message = logMessage,
            extraParams = JSON_SERIALIZATION.buildJson(
                StringDecoder.decode(byteArrayOf(), 93) to oldFirst,
                StringDecoder.decode(byteArrayOf(), 112) to oldSecond
            ),
            extraParams2 = JSON_SERIALIZATION.buildJson(
                StringDecoder.decode(byteArrayOf(), 36) to primary,
                StringDecoder.decode(byteArrayOf(), 235) to secondary
            )
        )
    }

    /**
     * Builds a new ConfigState from the response, replacing any earlier one, then runs the
     * response's per-field values through the same updaters as applyRemoteConfig, so they compare
     * and log against the fresh state.
     */
    fun applyResponse(appConfig: RemoteConfig2, remoteConfig: RemoteConfig) {
        val isApsEnabled = FlagChecker.check(remoteConfig.apsEnabled)
        // The tablet check decides between the leader slot id and the plain banner slot id.
        val bannerSlot = if (host.context.isTablet()) remoteConfig.amazonApsBannerLeaderSlotId else remoteConfig.amazonApsBannerSlotId
        val prioritized = mediationGrouper.groupProducts(remoteConfig.mediations)
        // Units are de-duplicated by id, keeping the first occurrence
        val uniqueUnits = prioritized?.flatten()?.distinctBy { it.unitId } ?: emptyList()
        val unitIds = uniqueUnits.map { it.unitId }.distinct()
        val allowedItems = emptyList<Any?>()
        // Each slot id is null when the APS flag is off, otherwise passed through
        // trimOrNullIfBlank.
        val interstitialSlot = if (isApsEnabled) remoteConfig.interstitialSlotId?.trimOrNullIfBlank() else null
        val interstitialConfig = AdFullscreenConfig(interstitialSlot, FlagChecker.check(remoteConfig.interstitialUiEnabled))
        val rewardedSlot = if (isApsEnabled) remoteConfig.rewardedSlotId?.trimOrNullIfBlank() else null
        // The rewarded UI flag is fixed to false, unlike interstitial, which follows its remote
        // flag.
        val rewardedConfig = AdFullscreenConfig(rewardedSlot, enableUi = false)
        val bannerHolder = PlacementHolder(if (isApsEnabled) bannerSlot?.trimOrNullIfBlank() else null)
        val nativeIds = AdapterKey.defaultKey
        val inplayPlacement = PlacementId(remoteConfig.inplayId?.trimOrNullIfBlank())
        val debugMediation = FlagChecker.check(appConfig.debugMediation)
        val zoneId = remoteConfig.interstitialZoneId?.trimOrNullIfBlank()
        // The whole state is replaced here, so values set by earlier updates are discarded.
        config = ConfigState(
            unitIds,
            allowedItems,
            interstitialConfig,
            rewardedConfig,
            bannerHolder,
            inplayPlacement,
            debugMediation,
            isApsEnabled,
            zoneId,
        )
        // These steps need config assigned above, since each one reads and writes it.
        remoteConfig.interstitialConfigId?.let { config.primary.configId = it }
        remoteConfig.rewardedConfigId?.let { config.secondary.configId = it }
        updateFilterLists(remoteConfig.interstitialList, remoteConfig.rewardedList)
        applyCallbacks(remoteConfig.interstitialPreBidList, remoteConfig.rewardedPreBidList)
        applyHandlers(remoteConfig.interstitialPostBidList, remoteConfig.rewardedPostBidList)
        setAllowedItems(remoteConfig.interstitialLiteList)
        updateRangeLists(remoteConfig.bannerList, remoteConfig.nativeList)
        applyLimits(remoteConfig.networkSettings)
    }

    /**
     * Incremental update on the existing state: unlike applyResponse it never rebuilds config, and
     * only non-null fields change anything.
     */
    fun applyRemoteConfig(update: ConfigUpdate) {
        update.interstitialConfigId?.let { config.primary.configId = it }
        update.rewardedConfigId?.let { config.secondary.configId = it }
        updateFilterLists(update.interstitialList, update.rewardedList)
        applyCallbacks(update.interstitialPreBidList, update.rewardedPreBidList)
        applyHandlers(update.interstitialPostBidList, update.rewardedPostBidList)
        setAllowedItems(update.interstitialLiteList)
        updateRangeLists(update.bannerList, update.nativeList)
        val listItems = update.listItems
        val configItems = update.configItems
        // List and config items are not stored; when either is present they are logged at debug
        // level, and then each non-null one is emitted on its flow.
        if (listItems != null || configItems != null) {
            val message = StringDecoder.decode(byteArrayOf(), 72)
            val logger = host.logger as LevelLogger
            if (logger.isLoggable(message, LogLevel.Debug)) {
                LogHelper.logDebug(
                    logger,
                    message,
                    0L,
                    0L,
                    JSON_SERIALIZATION.buildListsJson(
                        StringDecoder.decode(byteArrayOf(), 57) to listItems,
                        StringDecoder.decode(byteArrayOf(), 245) to configItems
                    )
                )
            }
            listItems?.let { items ->
                host.coroutineScope.launch {
                    listFlow.emit(items)
                }
            }
            configItems?.let { items ->
                host.coroutineScope.launch {
                    configFlow.emit(items)
                }
            }
        }
        applyLimits(update.networkSettings)
    }

    /**
     * The first list replaces config.primary items and the second config.secondary items; a null
     * argument keeps the current list. One log entry is written when at least one non-null
     * argument differs from its previous list.
     */
    fun updateFilterLists(
        interstitialList: List<Any?>?,
        prebidList: List<Any?>?
    ) {
        val primaryState = config.primary
        val oldInter = primaryState.items
        val secondaryState = config.secondary
        val oldPre = secondaryState.items
        interstitialList?.let { primaryState.items = it }
        prebidList?.let { secondaryState.items = it }
        val changedInter = interstitialList != null && interstitialList != oldInter
        val changedPre = prebidList != null && prebidList != oldPre
        if (!changedInter && !changedPre) return
        LogHelper.log(
            logger = host.logger,
            message = StringDecoder.decode(byteArrayOf(), 124),
            extraParams = JSON_SERIALIZATION.buildListsJson(
                StringDecoder.decode(byteArrayOf(), 240) to oldInter,
                StringDecoder.decode(byteArrayOf(), 146) to oldPre
            ),
            extraParams2 = JSON_SERIALIZATION.buildListsJson(
                StringDecoder.decode(byteArrayOf(), 125) to interstitialList,
                StringDecoder.decode(byteArrayOf(), 138) to prebidList
            )
        )
    }

    /**
     * Accessors for the primary and secondary rule, callback and handler slots, passed as lambdas
     * into applyOverridableConfig; each one reads config, so it needs applyResponse to have run.
     */
    private companion object {
        fun setPrimaryRule(controller: ConfigController, rule: LiteConfig) {
            controller.config.primary.rule = rule
        }

        fun setPrimaryCallback(controller: ConfigController, callback: AdRequest3) {
            controller.config.primary.callback = callback
        }

        fun setPrimaryHandler(controller: ConfigController, handler: AdRequest4) {
            controller.config.primary.handler = handler
        }

        fun getPrimaryRule(controller: ConfigController): LiteConfig? {
            return controller.config.primary.rule
        }

        fun setSecondaryRule(controller: ConfigController, rule: LiteConfig) {
            controller.config.secondary.rule = rule
        }

        fun setSecondaryCallback(controller: ConfigController, callback: AdRequest3) {
            controller.config.secondary.callback = callback
        }

        fun setSecondaryHandler(controller: ConfigController, handler: AdRequest4) {
            controller.config.secondary.handler = handler
        }

        fun getSecondaryRule(controller: ConfigController): LiteConfig? {
            return controller.config.secondary.rule
        }

        fun getPrimaryCallback(controller: ConfigController): AdRequest3? {
            return controller.config.primary.callback
        }

        fun getSecondaryCallback(controller: ConfigController): AdRequest3? {
            return controller.config.secondary.callback
        }

        fun getPrimaryHandler(controller: ConfigController): AdRequest4? {
            return controller.config.primary.handler
        }

        fun getSecondaryHandler(controller: ConfigController): AdRequest4? {
            return controller.config.secondary.handler
        }
    }
}
