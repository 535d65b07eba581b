/*
 * Initializes the catalogue manager with the host context, the URL converted to a string and the
 * debug flag.
 */
package pellevan.saykit.core

import okhttp3.HttpUrl
import pellevan.shared.util.getAsString

internal class CatalogueInitializer(private val owner: ServiceHolder, private val url: HttpUrl?, private val debug: Boolean) {
    suspend fun initialize() {
        val service = owner.services.catalogueService()
        val asString = url.getAsString()
        // The cast reaches the implementation's host; any other CatalogueService implementation
        // makes it throw ClassCastException.
        val serviceImpl = service as CatalogueServiceImpl
        serviceImpl.host.catalogueManager.init(serviceImpl.host.context, asString, debug)
    }
}
