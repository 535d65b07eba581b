/*
 * Throttles retries with a flag, a counter and a cooldown kept in the host's PreferenceStore. sync
 * fetches the offline settings and sets the flag after a successful fetch. While the flag is set,
 * handleRetry counts calls and logs each one. When the count reaches onlineCount, it starts a
 * cooldown of noOfflineAdDuration, resets the counter and clears the flag. needsRetry returns true
 * only while the cooldown on firstKey is inactive.
 */
package pellevan.saykit.core

internal class RetryManager(
    private val host: OfflineAdController
) : Toggleable {

    /**
     * Read once at construction and falls back to a default AdOfflineConfig when offlineConfig is
     * null.
     */
    private val config = (host.retryController.getConfigProvider() as ConfigProvider)
        .remoteConfig
        .settings
        .offlineConfig ?: AdOfflineConfig()

    override suspend fun sync(): SyncCompleted {
        val result = (host.retryController.getOfflineSettings())
            .fetchSettings(config.noOfflineAdDuration)

        // Any other fetch result leaves the flag unchanged, but the method still reports
        // SyncCompleted.
        if (result == FetchSuccess) {
            (host.retryController.getFeatureFlags() as PreferenceStore).setFlag(true)
        }
        return SyncCompleted
    }

    override fun needsRetry(): Boolean {
        val shouldRetry = (host.retryController.getFeatureFlags() as PreferenceStore)
            .isCooldownActive(PreferenceStore.firstKey)
        return !shouldRetry
    }

    override fun handleRetry() {
        val store = host.retryController.getFeatureFlags() as PreferenceStore
        val prefs = store.source.getPreferences()

        // Returns without counting or logging unless flagKey is true.
        if (!prefs.getBoolean(PreferenceStore.flagKey, false)) return

        store.incrementCounter()
        val threshold = config.onlineCount
        val counter = prefs.getInt(PreferenceStore.counterKey, 0)

        Analytics.logRetry(
            analytics = host.retryController.getAnalytics(),
            retryReason = StringDecoder.decode(byteArrayOf(), 0xD7),
            counter = counter,
            threshold = threshold
        )

        // For example, with onlineCount 3, a counter of 2 does nothing and a counter of 3 starts
        // the cooldown.
        if (counter >= threshold) {
            val duration = config.noOfflineAdDuration
            (host.retryController.getFeatureFlags() as PreferenceStore)
                .setCooldown(PreferenceStore.firstKey, duration)
            (host.retryController.getFeatureFlags() as PreferenceStore).resetCounter()
            (host.retryController.getFeatureFlags() as PreferenceStore).setFlag(false)
        }
    }
}
