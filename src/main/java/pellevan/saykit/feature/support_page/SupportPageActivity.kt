/*
 * Shows the support page in a web view from the sk_activity_support_page layout, with a loading
 * view and an error view. SupportPageUrlLoader is launched on the lifecycle scope to start the
 * page. The web view client hides the loading view when the page finishes or the main frame fails,
 * and shows the error view on failure. report passes one result per activity to the support
 * callback. handleFileChooser sends the page's file input to a system picker, and fileChooser
 * brings the picked files back.
 */
package pellevan.saykit.feature.support_page

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.view.isGone
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pellevan.saykit.R
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.SupportPageUrlLoader
import pellevan.saykit.core.SupportWebChromeClient
import pellevan.saykit.core.ViewModelExtrasProvider
import pellevan.saykit.core.ViewModelStoreGetter3

/**
 * The support page: the support URL in a web view, with a loading and an error state. The support
 * callback hears whether the page opened.
 */
class SupportPageActivity : ComponentActivity() {
    /**
     * Holds the three views found in onCreate, and binding is read before then only at the cost of
     * an exception.
     */
    class Binding(val loading: View, val error: View, val webView: WebView)

    lateinit var binding: Binding

    val viewModel: SupportPageViewModel by ViewModelLazy(
        SupportPageViewModel::class,
        ViewModelStoreGetter3(this),
        { defaultViewModelProviderFactory },
        ViewModelExtrasProvider(this),
    )

    private var fileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a field, so it exists before the activity starts, as registration requires.
     */
    private val fileChooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        fileCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
        // Cleared once answered, so a later result cannot reach a callback that has already been
        // used.
        fileCallback = null
    }

    /**
     * Set on the first report, and later calls then do nothing.
     */
    private var reported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sk_activity_support_page)
        binding = Binding(
            ActivityCompat.requireViewById(this, R.id.sk_support_loading),
            ActivityCompat.requireViewById(this, R.id.sk_support_error),
            ActivityCompat.requireViewById(this, R.id.sk_support_web_view),
        )
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webChromeClient = SupportWebChromeClient(this)
        binding.webView.webViewClient = object : WebViewClient() {
            // Success is read from the error view. If a main-frame error has already shown it,
            // this reports false, though the first report wins anyway.
            override fun onPageFinished(view: WebView, url: String?) {
                binding.loading.isGone = true
                report(binding.error.isGone)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors of sub-resources such as images or scripts leave the page as it is.
                if (request.isForMainFrame) {
                    binding.loading.isGone = true
                    binding.error.isGone = false
                    // INVISIBLE hides the page but keeps its place in the layout.
                    binding.webView.visibility = View.INVISIBLE
                    report(false)
                }
            }
        }
        lifecycleScope.launch { SupportPageUrlLoader(this@SupportPageActivity).run() }
    }

    private fun report(success: Boolean) {
        // If an error reports false and onPageFinished follows, only the false goes out.
        if (reported) return
        reported = true
        // With no callback set nothing is heard, yet reported still turns true.
        ServiceLocator.supportCallbackHolder.value.callback?.invoke(success)
    }

    companion object {
        /**
         * The intent extra key that SupportPageViewModel reads through its SavedStateHandle.
         */
        const val EXTRA_URL = "url"

        /** Lets the page pick files (the web view's file input). */
        @JvmStatic
        fun handleFileChooser(
            activity: SupportPageActivity,
            callback: ValueCallback<Array<Uri>>,
            params: WebChromeClient.FileChooserParams,
        ): Boolean {
            // A chooser that is still open is answered with null first, so its callback is not
            // left waiting.
            activity.fileCallback?.onReceiveValue(null)
            activity.fileCallback = callback
            activity.fileChooser.launch(params.createIntent())
            // true tells the web view the app shows the chooser and will answer the callback.
            return true
        }
    }
}
