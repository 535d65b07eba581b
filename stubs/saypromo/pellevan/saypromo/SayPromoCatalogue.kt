// Stand-in for the promo ad service's catalogue SDK: the CatalogueManager that the SDK initializes
// with the catalogue's address. The service is not rebuilt here; it keeps the address and the debug
// flag for the catalogue ads (SayPromoAd) that it loads.
package pellevan.saypromo

import android.content.Context
import pellevan.shared.platform.CatalogueManager

class SayPromoCatalogue : CatalogueManager {
    var url: String? = null
        private set
    var debug = false
        private set
    var initialized = false
        private set

    override fun init(context: Context, url: String?, debug: Boolean) {
        this.url = url
        this.debug = debug
        initialized = true
    }

    fun load(adUnitId: String): SayPromoAd = SayPromoAd(this, adUnitId)
}
