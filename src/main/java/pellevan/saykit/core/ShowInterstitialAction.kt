/*
 * Asks the offline ad controller to load an interstitial for the placement.
 */
package pellevan.saykit.core

class ShowInterstitialAction(private val owner: AdShowManager, private val placement: String) {

    suspend operator fun invoke(){
        ServiceLocator.offlineAdController.value.loadAd(AdType.Interstitial, placement)
    }
}
