/*
 * Returns the lazy owner's ViewModelStore on each call, so the owner is only created the first
 * time the function is invoked.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreGetter(
    private val viewModel: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = viewModel.value.viewModelStore
}
