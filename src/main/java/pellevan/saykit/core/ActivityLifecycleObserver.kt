/*
 * Tracks a login dialog's time in the background: stopping the owner records the current duration
 * into the dialog's view model, and starting clears it, each logged under the dialog's name.
 */
package pellevan.saykit.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ActivityLifecycleObserver(@JvmField val dialog: LoginDialog) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        LogUtils.log(ServiceLocator.logger.value, dialog.dialogName, "onActivityStart", null)
        dialog.viewModel.elapsed = null
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtils.log(ServiceLocator.logger.value, dialog.dialogName, "onActivityStop", null)
        val viewModel = dialog.viewModel
        viewModel.elapsed = viewModel.currentDuration.value
    }
}
