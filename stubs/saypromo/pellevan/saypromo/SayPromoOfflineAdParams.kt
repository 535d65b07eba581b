// Stand-in for the promo ad service's SDK (pellevan.saypromo): what an offline ad is made with,
// its kind and the least time in milliseconds it stays before it can be closed (-1: none).
package pellevan.saypromo

class SayPromoOfflineAdParams(val mode: SayPromoOfflineAdMode, val minInterMillis: Int)
