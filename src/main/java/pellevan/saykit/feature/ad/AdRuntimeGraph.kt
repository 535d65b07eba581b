/*
 * Builds and wires the whole ad runtime for one context and settings. Collaborators are created in
 * dependency order, and single shared instances (dispatcher, clock, session, ledger, inventory,
 * relay, lock) are passed to every consumer so all of them see the same state. One placement
 * controller is made per ad format and handed to the format-specific controllers and to the
 * preload coordinator. configure installs a configuration and then preloads; destroy tears the
 * runtime down.
 */
package pellevan.saykit.feature.ad

import android.content.Context

internal class AdRuntimeGraph(context: Context, settings: AdSettings) {
    val log = AdLog(settings.loggingEnabled)
    val dispatcher = AdDispatcher()
    val clock = AdClock()
    val audience = AdAudience(settings)
    val session = AdSessionState(clock, context)
    val journal = AdEventJournal(log)
    val relay = AdEventRelay(journal, dispatcher, log)
    val inventory = AdInventory(dispatcher, log)
    private val ledger = AdExposureLedger(context, clock, log)
    private val lock = AdPresentationLock(log)
    private val eligibility = AdEligibilityPolicy(
        AdSessionGate(session),
        AdFrequencyGate(ledger),
        AdCooldownGate(clock, session, ledger),
        log
    )
    private val resolver = AdRuleResolver(
        AdCountryFilter(),
        AdSegmentFilter(),
        AdPlacementFilter(),
        AdVersionFilter(AdVersionComparator()),
        audience,
        log
    )
    val planner = AdRequestPlanner(resolver, AdUnitRotation(), log)
    private val mount = AdViewMount(log)
    private val factory = AdSdkHandleFactory(
        context,
        AdTestUnitResolver(),
        mount,
        AdBannerSizeResolver(),
        AdGoogleNativeBinder(log),
        AdMaxNativeBinder(log),
        log
    )
    private val executor = AdRequestExecutor(
        factory,
        inventory,
        AdRetrySchedule(log),
        dispatcher,
        clock,
        relay
    )
    /**
     * associateWith runs over every AdFormat entry, so the getValue lookups below always find a
     * controller.
     */
    private val controllers = AdFormat.entries.associateWith { format ->
        AdPlacementController(
            format,
            planner,
            inventory,
            executor,
            eligibility,
            ledger,
            session,
            lock,
            relay,
            clock,
            dispatcher,
            log
        )
    }
    val interstitial = AdInterstitialController(controllers.getValue(AdFormat.INTERSTITIAL))
    /**
     * The rewarded controller takes the interstitial controller, so interstitial has to be
     * declared first.
     */
    val rewarded = AdRewardedController(controllers.getValue(AdFormat.REWARDED), interstitial, planner, log)
    val banner = AdBannerController(controllers.getValue(AdFormat.BANNER))
    val native = AdNativeController(controllers.getValue(AdFormat.NATIVE))
    val preload = AdPreloadCoordinator(planner, controllers, log)
    val foreground = AdForegroundCoordinator(planner, session, inventory, interstitial, dispatcher, log)
    private val sdk = AdSdkBootstrap(context, settings, log)
    val repository = AdConfigRepository(
        settings,
        AdConfigTransport(),
        AdConfigSnapshot(context),
        AdConfigParser(log),
        dispatcher,
        log
    )

    fun configure(configuration: AdConfiguration) {
        // Idle slots loaded under the previous configuration are dropped before the planner takes
        // the new one; slots being presented are kept.
        discardIdleInventory()
        planner.configure(configuration)
        sdk.initialize(configuration)
        // A failing application callback must not stop preloading
        runCatching {
            relay.listener?.onConfigurationReady(configuration.version)
        }.exceptionOrNull()?.let { e ->
            log.warning("Configuration", "Application configuration callback failed", e)
        }
        // Preloading runs last, after the planner and the SDKs have the new configuration.
        preload.preload()
    }

    fun destroy() {
        foreground.pause()
        repository.close()
        // Each slot's lock is released while its ticket is still reachable, before the inventory
        // is cleared.
        inventory.all().forEach { lock.release(it.ticket) }
        inventory.clear()
        relay.listener = null
        dispatcher.clear()
        log.debug("Runtime", "Ad runtime disposed; pending requests cancelled")
    }

    fun discardIdleInventory() {
        // Slots are removed by their format and placement pair; any slot in PRESENTING state
        // survives.
        inventory.all()
            .filter { it.state != AdSlotState.PRESENTING }
            .forEach { inventory.remove(it.ticket.format, it.ticket.placement) }
    }
}
