/*
 * Records the consent flag and recomputes the logger's consent state from it.
 */
package pellevan.saykit

import pellevan.saykit.core.ConsentFlags
import pellevan.saykit.core.LogSink
import pellevan.saykit.core.ServiceLocator

internal class ApplyConsentFlagAction(private val enabled: Boolean) {
    suspend operator fun invoke() {
        // The flag is stored first so the AND below reads the new value.
        ConsentFlags.enabled = enabled
        val logger = ServiceLocator.logger.value as LogSink
        // Consent reaches the logger only when both flags hold: enabled true with ready false
        // still gives false.
        logger.consentEnabled = ConsentFlags.enabled && ConsentFlags.ready
    }
}
