/*
 * Builds a view model that, when created, launches LoadPaymentsAction for the payment type saved
 * under ARG_TYPE.
 */
package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ArgTypeViewModel(
    private val repository: Repository,
    private val navigation: CoroutineContexts,
    handle: SavedStateHandle
) : RadioViewModel(handle) {
    companion object {
        const val INITIAL_STATE = 0
    }

    init {
        // A missing key gives an empty name, which valueOf rejects by throwing.
        val type = PaymentType.valueOf(handle.get<String>("ARG_TYPE") ?: "")
        viewModelScope.launch { LoadPaymentsAction(this@ArgTypeViewModel, type).invoke(this) }
    }
}
