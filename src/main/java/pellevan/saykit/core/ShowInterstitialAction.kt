package pellevan.saykit.core

class ShowInterstitialAction(private val owner: AdShowManager, private val placement: String) {

    suspend operator fun invoke(){
        owner.provider.getOfflineAdController().loadAd(AdType.Interstitial, placement)
    }
}
