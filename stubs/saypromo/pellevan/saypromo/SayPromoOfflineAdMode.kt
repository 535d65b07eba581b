// Stand-in for the promo ad service's SDK (pellevan.saypromo): the kinds of offline creatives.
package pellevan.saypromo

enum class SayPromoOfflineAdMode { Simple, Interactive }
