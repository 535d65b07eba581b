/*
 * Shows a login dialog whose page talks back through two JavaScript bridge methods. Each bridge
 * call hands the dialog to a `ServiceLocator` action on the dialog's lifecycle scope. On creation
 * the dialog ties an observer to the hosting activity's lifecycle.
 */
package pellevan.saykit.core

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class LoginDialog(activity: Activity) : BaseDialog(activity) {

    override val dialogName = "SayLoginDialog"
    override val viewModel: SayLoginViewModel by ViewModelLazy(
        SayLoginViewModel::class,
        { viewModelStore },
        { SayLoginViewModelFactory() },
        { defaultViewModelCreationExtras },
    )

    @Suppress("unused")
    @JavascriptInterface
    fun onClose() {
        // Bridge calls are launched on `lifecycleScope` so the suspend action runs as a coroutine
        // tied to the dialog's lifecycle.
        lifecycleScope.launch {
            with(ServiceLocator.userCloseAction) {
                invoke(this@LoginDialog)
            }
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onLoggedIn(authCode: String) {
        lifecycleScope.launch {
            with (ServiceLocator.webLoginAction) {
                invoke(this@LoginDialog, authCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context as? LifecycleOwner ?: (((context as? ContextWrapper)?.baseContext) as? LifecycleOwner))?.lifecycle?.apply {
            val observer = ActivityLifecycleObserver(this@LoginDialog)
            // The unregistrar goes on the dialog's own lifecycle and receives both the host
            // lifecycle and the observer.
            this@LoginDialog.lifecycle.addObserver(ObserverUnregistrar(this, observer))
            addObserver(observer)
        }
    }
}
