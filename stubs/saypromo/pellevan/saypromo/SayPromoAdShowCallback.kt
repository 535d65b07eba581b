// Stand-in for the promo ad service's SDK (pellevan.saypromo): what a shown promo ad reports, each
// call with the placement it was shown for.
package pellevan.saypromo

interface SayPromoAdShowCallback {
    fun onDisplayed(placement: String)
    fun onClick(placement: String)
    fun onHidden(placement: String)
    fun onError(error: SayPromoAdShowError, placement: String)
}
