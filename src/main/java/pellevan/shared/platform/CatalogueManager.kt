package pellevan.shared.platform

import android.content.Context

/**
 * The catalogue of offers shown in the app.
 */
interface CatalogueManager {
    /** Sets the catalogue up to load from [url]; [debug] turns on its debug mode. */
    fun init(context: Context, url: String?, debug: Boolean)
}
