/*
 * Shows a SayPay payment page in a web view that fills the activity. PaymentViewModel, made by
 * PaymentViewModelFactory, gives the page's URL. Each URL the page tries to load goes to
 * PurchaseUrlHandler on the activity's lifecycle scope, while the web view goes on loading it.
 */
package pellevan.saykit.feature.purchase.saypay.ui.activity

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pellevan.saykit.core.PaymentViewModel
import pellevan.saykit.core.PaymentViewModelFactory
import pellevan.saykit.core.PurchaseUrlHandler
import pellevan.saykit.core.ViewModelFactoryGetter
import pellevan.saykit.core.ViewModelStoreGetter2

/** Shows a SayPay payment, opened by the `saypay` deep link. */
class SayPayPurchaseActivity : ComponentActivity() {
    /**
     * Built on its first read, which is the loadUrl call in onCreate.
     */
    val viewModel: PaymentViewModel by ViewModelLazy(PaymentViewModel::class, ViewModelStoreGetter2(this), ViewModelFactoryGetter(this)) { defaultViewModelCreationExtras }

    /**
     * Each read gives a new factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = PaymentViewModelFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // The coroutine is cancelled with the activity, so a handler still running when
                // the page closes is cut short.
                lifecycleScope.launch { PurchaseUrlHandler(this@SayPayPurchaseActivity, request)() }
                // false lets the web view load the URL itself, next to the handler.
                return false
            }
        }
        setContentView(webView)
        webView.loadUrl(viewModel.pageUrl)
    }
}
