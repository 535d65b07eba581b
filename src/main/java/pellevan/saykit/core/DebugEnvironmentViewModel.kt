/*
 * Backs a radio list for picking a billing environment in either web-shop or default mode. It
 * watches the store's selection for that mode and rebuilds the items on each emission. Taps go to
 * the same mode's setter, and the new value then comes back through the watched flow.
 */
package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class DebugEnvironmentViewModel(
    private val application: Application,
    private val environment: BillingEnvironmentStore,
    savedStateHandle: SavedStateHandle,
) : RadioViewModel(savedStateHandle) {
    /**
     * Any value other than "web_shop", including a missing argument, uses the default environment.
     */
    private val envMode = savedStateHandle.get<String>("arg_env_mode") ?: "say_pay"

    init {
        val currentSelection = if (envMode == "web_shop") {
            environment.webShopEnvironment()
        } else {
            environment.defaultEnvironment()
        }

        currentSelection
            .onEach { selected ->
                items.value = EnvironmentOption.entries.map { TitleSubtitleRadio(it.name, it.name, it.value, it.value == selected) } +
                    TitleItem("billing_environment_clear", "Clear")
            }
            .launchIn(viewModelScope)
    }

    override fun onItem(item: DebugItem) {
        if (item.id == "billing_environment_clear") {
            if (envMode == "web_shop") {
                environment.setWebShopEnvironment(null)
            } else {
                environment.setEnvironment(null)
            }
            return
        }
        // Ids are matched by enum name, and an unmatched id is ignored.
        val env = EnvironmentOption.entries.firstOrNull { it.name == item.id }?.value ?: return
        if (envMode == "web_shop") {
            environment.setWebShopEnvironment(env)
        } else {
            environment.setEnvironment(env)
        }
    }

    companion object {
        const val VERSION_CODE = 0
    }
}
