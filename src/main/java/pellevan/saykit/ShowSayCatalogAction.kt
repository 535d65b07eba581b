/*
 * Shows the SayCatalogue for a placement and passes the shown callback to the manager. A null
 * adUnitId goes through getOrEmpty before it reaches showSayCatalogue, while placement and
 * callback pass through unchanged.
 */
package pellevan.saykit

import pellevan.saykit.core.ServiceHolder
import pellevan.shared.util.getOrEmpty

internal class ShowSayCatalogAction(
    private val adUnitId: String?,
    private val placement: String,
    private val callback: SayKitSayCatalogShownCallback,
) {
    suspend operator fun invoke() {
        (SayKit.sayCatalogueManager as ServiceHolder).showSayCatalogue(adUnitId.getOrEmpty(), placement, callback)
    }
}
