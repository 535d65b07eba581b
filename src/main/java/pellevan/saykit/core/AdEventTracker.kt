/*
 * Applies an offline ad configuration. When it is switched on, it reads elapsed time from the
 * session clock, stores one or two cooldowns in the preference store and logs analytics events.
 * For the Banner and All formats it also starts sendIfDue on the provider's scope. sendIfDue
 * compares elapsed time with the required time, records a trigger, and on success saves the
 * elapsed value in lastSentMillis. isNewSession reads back the first cooldown.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class AdEventTracker(
    val owner: OfflineAdController,
    val eventFlow: MutableSharedFlow<Any>
) : AdTrigger {

    /**
     * Read once at construction from ConfigRepository, with a default AdOfflineConfig as the
     * fallback, so it is never null.
     */
    val config: AdOfflineConfig

    /**
     * Only sendIfDue sets this, after a record is saved, and it holds the elapsed clock value
     * rather than a wall-clock time. It stays 0 until then and goes to analytics as the last send
     * time.
     */
    var lastSentMillis: Long = 0

    init {
        owner.provider.getConfigSource() as ConfigSource
        config = ConfigRepository.current.ads.getOfflineConfig() ?: AdOfflineConfig()
    }

    override fun setActive(active: Boolean) {
        if (active) {
            // Ordinal 0 selects session time and 1 selects total time. Any other ordinal of the
            // time basis throws.
            val elapsedSeconds = when (config.timeBasis().ordinal) {
                0 -> (owner.provider.getSessionStore() as SessionClock).sessionTime()
                1 -> (owner.provider.getSessionStore() as SessionClock).totalTime()
                else -> throw NoWhenBranchMatchedException()
            }

            // The primary cooldown is stored whatever the format is.
            val firstDuration = config.primaryCooldown()
            (owner.provider.getFeatureFlags() as PreferenceStore).setCooldown(PreferenceStore.firstKey, firstDuration)

            // The secondary cooldown and its event apply only when the format is not None.
            if (config.format() != AdFormat.None) {
                val secondDuration = config.secondaryCooldown()
                (owner.provider.getFeatureFlags() as PreferenceStore).setCooldown(PreferenceStore.secondKey, secondDuration)

                Analytics.logEvent(
                    owner.provider.getLogger(),
                    ba2.a(byteArrayOf(), 229),
                    lastSentTimeMs = lastSentMillis,
                    sessionDurationSec = elapsedSeconds,
                    delaySec = secondDuration.toLong(),
                    pacing = config.timeBasis().code,
                    details = ba2.a(byteArrayOf(), 21)
                )
            }

            // Only Banner or All start an immediate check. It runs asynchronously, so the event
            // below can be logged before the check finishes.
            if (config.format() == AdFormat.Banner || config.format() == AdFormat.All) {
                owner.provider.getScope().launch { sendIfDue() }
            }

            Analytics.logEvent(
                owner.provider.getLogger(),
                ba2.a(byteArrayOf(), 109),
                lastSentTimeMs = lastSentMillis,
                sessionDurationSec = elapsedSeconds,
                delaySec = firstDuration.toLong(),
                pacing = config.timeBasis().code,
                details = ba2.a(byteArrayOf(), 210)
            )
        } else {
            // Switching off only logs an event and leaves the stored cooldowns unchanged.
            Analytics.logEvent(
                owner.provider.getLogger(),
                ba2.a(byteArrayOf(), 97),
                pacing = config.timeBasis().code,
                details = ba2.a(byteArrayOf(), 145)
            )
        }
    }

    override suspend fun sendIfDue(): Any {
        // When the format is None, the record carries null instead of the secondary cooldown.
        val banner = if (config.format() == AdFormat.None) null else config.secondaryCooldown()
        val freq = config.requiredTime()

        val elapsed = when (config.timeBasis().ordinal) {
            0 -> (owner.provider.getSessionStore() as SessionClock).sessionTime()
            1 -> (owner.provider.getSessionStore() as SessionClock).totalTime()
            else -> throw NoWhenBranchMatchedException()
        }

        // Check if we're due
        if (elapsed < freq) {
            (owner.provider.getOfflineSettings() as AdTriggerStore).markSkipped(config.timeBasis(), config.label())
            // For example, with a required time of 300 and an elapsed time of 120, the skip is
            // marked and nothing is recorded.
            return TriggerSkipped
        }

        // Try to update settings
        val update = AdTriggerRecord(config.timeBasis(), config.label(), freq, config.primaryCooldown(), banner)
        // Only RecordSaved counts as firing. Any other result returns TriggerSkipped and leaves
        // lastSentMillis unchanged.
        val result = (owner.provider.getOfflineSettings() as AdTriggerStore).record(update)

        if (result == RecordSaved) {
            lastSentMillis = elapsed
            return TriggerFired(config.timeBasis(), freq)
        } else {
            return TriggerSkipped
        }
    }

    /**
     * Returns true once the first cooldown is no longer active in the preference store.
     */
    override fun isNewSession(): Boolean {
        return !(owner.provider.getFeatureFlags() as PreferenceStore).isCooldownActive(PreferenceStore.firstKey)
    }
}
