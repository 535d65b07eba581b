// Stand-in for the promo ad service's SDK (pellevan.saypromo): why a promo ad was not shown.
package pellevan.saypromo

class SayPromoAdShowError(val message: String)
