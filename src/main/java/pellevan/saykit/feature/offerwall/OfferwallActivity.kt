/*
 * Shows the offerwall in a WebView that fills the activity, with a JavaScript bridge that passes
 * the page's rewards to the current offerwall session. onCreate builds the view and the bridge,
 * then launches OfferwallInitLambda. prepareState turns on JavaScript, adds the bridge and returns
 * the view model's URL. Once the activity finishes, the offerwall manager is marked as no longer
 * showing.
 */
package pellevan.saykit.feature.offerwall

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pellevan.saykit.core.OfferwallInitLambda
import pellevan.saykit.core.OfferwallManagerImpl
import pellevan.saykit.core.OfferwallViewModelFactoryGetter
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.ViewModelStoreProvider

/**
 * The offerwall: the offer service's page in a web view, which reports its rewards through
 * [jsBridge].
 */
class OfferwallActivity : ComponentActivity() {
    lateinit var webView: WebView
    lateinit var jsBridge: OfferwallJsBridge

    private val viewModel: OfferwallViewModel by ViewModelLazy(
        OfferwallViewModel::class,
        ViewModelStoreProvider(this) as () -> ViewModelStore,
        OfferwallViewModelFactoryGetter(this),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        // The bridge loads URLs into webView, so it is made after the view and before the init
        // coroutine starts.
        jsBridge = OfferwallJsBridge(webView, ServiceLocator.offerwallContext.value.sessionSource)
        setContentView(webView)
        lifecycleScope.launch { OfferwallInitLambda(this@OfferwallActivity)() }
    }

    /** Sets [webView] up for the offer page, with [jsBridge] for its rewards; gives the page's URL. */
    @SuppressLint("SetJavaScriptEnabled")
    fun prepareState(webView: WebView): String {
        webView.settings.javaScriptEnabled = true
        // A WebView exposes added interfaces only from the next page load on, so this must run
        // before the offer page loads.
        webView.addJavascriptInterface(jsBridge, OfferwallJsBridge.NAME)
        return viewModel.url
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a real finish clears the flag; a destroy for a configuration change leaves the
        // offerwall marked as showing.
        if (isFinishing) {
            (ServiceLocator.offerwallManager.value as OfferwallManagerImpl).isShowing = false
        }
    }
}
