/*
 * onCreate builds the web view and registers the dialog itself as the page's JavaScript bridge. It
 * then waits for the view model's first non-null URL before it hides the progress view and loads
 * the page. reload and dismiss tell the view model about a lost render process and a finished
 * session, and pageState is read from the view model.
 */
package pellevan.saykit.core

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pellevan.saykit.R

/**
 * A full-screen dialog over the game's activity that shows a web page: the page of the view
 * model's session ([BaseViewModel.state]). The page calls the subclass's `@JavascriptInterface`
 * methods under the name `SayKit`.
 */
abstract class BaseDialog(activity: Activity) :
    ViewModelDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen, null), PageController {

    abstract val dialogName: String
    abstract val viewModel: BaseViewModel

    /**
     * Set only in onCreate, so calling reload before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var views: SayKitViews

    override val pageState: PageState get() = viewModel.pageState

    override fun reload() {
        viewModel.onRenderProcessGone()
        (views.webView.value as WebView).reload()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sk_dialog_web)
        views = SayKitViews(window!!.decorView)
        lifecycle.addObserver(ViewAnimationObserver(views))
        val webView = views.webView.value as WebView
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(this, "SayKit")
        webView.webViewClient = LoadingWebViewClient(views, this)
        (views.closeButton.value as View).setOnClickListener { dismiss() }
        (views.retryButton.value as View).setOnClickListener { webView.reload() }
        // Runs in the dialog's lifecycle scope, so the wait for a URL is cancelled if the dialog
        // is destroyed first.
        lifecycleScope.launch {
            val url = viewModel.state.filterNotNull().first()
            (views.screenProgress.value as View).visibility = View.GONE
            webView.loadUrl(url)
        }
    }

    /**
     * The close button calls dismiss, so closing the dialog by any path that reaches this method
     * marks the view model finished.
     */
    override fun dismiss() {
        viewModel.isFinished = true
        super.dismiss()
    }
}
