package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The overlay (in-play ad): its controller, and the premium and quiet mode states that refuse it.
 * [impressionVisibilityState] tells whether the game must show the in-play ad now (the `force` of
 * `SayKitOverlayData`); a show clears it.
 */
class OverlayManager(@JvmField val dependencies: Dependencies) {
    val impressionVisibilityState = AtomicBoolean(false)

    /** Loads the in-play ad of the remote config's unit (`inplay_id`). */
    suspend fun load() {
        (dependencies.overlayController as OverlayController).showAd(RemoteConfigStore.config.adViews.inplayId)
    }

    class Dependencies(val overlayController: OverlayController, val premiumManager: UserStateFlow, val quietMode: QuietModeImpl)
}
