/*
 * Bundles one ad request's format, placement, rule, units and generation; new tickets get a random
 * UUID id.
 */
package pellevan.saykit.feature.ad

import java.util.UUID

internal data class AdTicket(
    val format: AdFormat,
    val placement: String,
    val rule: AdRule,
    val units: List<AdUnit>,
    val generation: Int,
    val testMode: Boolean,
    val id: String = UUID.randomUUID().toString()
)
