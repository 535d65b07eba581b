package pellevan.saykit.core

import pellevan.saypromo.SayPromoOfflineAdMode

class OfflineSyncCoroutine(
    private val settings: AdOfflineConfig,
    private val dependencies: OfflineAdController,
) {
    suspend fun invoke() {
        val manager = dependencies.provider.sayPromoOffline
        if (settings.findMode() == OfflineMode.Disabled) {
            manager.clearOfflineCreatives()
            return
        }

        // Modes at ordinals 2 and 3 sync interactive creatives, all others simple ones
        val syncMode = when (settings.findMode().ordinal) {
            2, 3 -> SayPromoOfflineAdMode.Interactive
            else -> SayPromoOfflineAdMode.Simple
        }

        val result = manager.syncOfflineCreatives(syncMode, settings.cacheLimit)
        dependencies.provider.logger.track(
            ba2.a(byteArrayOf(), 165),
            downloadedCount = result.downloadedCount,
            cachedCount = result.cachedCount,
            cacheLimit = settings.cacheLimit
        )
    }
}
