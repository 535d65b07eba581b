// Stand-in for the promo ad service's SDK (pellevan.saypromo): the answer to a bid token request.
package pellevan.saypromo

interface SayPromoTokenCallback {
    fun onSuccess(token: String)
    fun onError(message: String)
}
