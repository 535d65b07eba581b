/*
 * Asks the SayCatalogue manager to load the catalogue for the given ad unit, after casting the
 * manager held by SayKit to ServiceHolder.
 */
package pellevan.saykit

import pellevan.saykit.core.ServiceHolder

internal class LoadSayCatalogAction(private val adUnitId: String) {
    suspend operator fun invoke() {
        (SayKit.sayCatalogueManager as ServiceHolder).loadSayCatalogue(adUnitId)
    }
}
