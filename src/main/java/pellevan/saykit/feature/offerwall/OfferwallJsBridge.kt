package pellevan.saykit.feature.offerwall

import android.webkit.JavascriptInterface
import android.webkit.WebView
import pellevan.saykit.core.OfferwallSessionSource

/** Between the offer page and the SDK: opens the page, and hands its rewards to the session. */
class OfferwallJsBridge(private val webView: WebView, private val session: OfferwallSessionSource) {
    fun dispatch(url: String) {
        webView.loadUrl(url)
    }

    /** Called by the page with each reward it grants, as JSON. */
    @JavascriptInterface
    fun onRewardReceived(json: String) {
        session.onRewardReceived(json)
    }

    companion object {
        /** The name under which the page reaches the bridge. */
        const val NAME = "SayKitOfferwall"
    }
}
