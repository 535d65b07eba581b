/*
 * When invoked with false, starts CacheReloadLambda in the view model's scope without waiting for
 * it to finish; true does nothing.
 */
package pellevan.saykit.core

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ShowLaunchLambda(private val manager: CacheViewModel) {
    suspend operator fun invoke(value: Boolean) {
        if (!value) {
            manager.viewModelScope.launch(block = CacheReloadLambda(manager))
        }
    }
}
