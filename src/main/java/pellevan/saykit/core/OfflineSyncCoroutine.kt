/*
 * Syncs offline ad creatives in the configured mode and reports the outcome to analytics; a
 * disabled mode instead clears the offline creatives and skips both the sync and the report.
 */
package pellevan.saykit.core

import pellevan.saypromo.SayPromoOfflineAdMode

internal class OfflineSyncCoroutine(
    private val settings: AdOfflineConfig,
    private val dependencies: OfflineAdController,
) {
    suspend fun invoke() {
        val manager = dependencies.offline
        if (settings.findMode() == OfflineAdMode.Disabled) {
            manager.clearOfflineCreatives()
            return
        }

        // Modes at ordinals 2 and 3 sync interactive creatives, all others simple ones
        val syncMode = when (settings.findMode().ordinal) {
            2, 3 -> SayPromoOfflineAdMode.Interactive
            else -> SayPromoOfflineAdMode.Simple
        }

        // The same cacheLimit is passed to the sync and sent to analytics along with the
        // downloaded and cached counts, each widened to Long.
        val result = manager.syncOfflineCreatives(syncMode, settings.cacheLimit)
        dependencies.analytics.track(
            ba2.a(byteArrayOf(), 165),
            result.downloadedCount.toLong(),
            result.cachedCount.toLong(),
            settings.cacheLimit.toLong(),
        )
    }
}
