/*
 * Supplies the view model factory for a lazily resolved store owner: the owner's own default
 * factory when it provides one, otherwise the default factory of the given DebugLogsFragment.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelProviderFactoryLambda(
    private val factoryOwner: DebugLogsFragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The lazy owner is resolved here, at invocation, not when this object is built.
        val owner = ownerLazy.value
        val providerFactory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        return providerFactory ?: factoryOwner.defaultViewModelProviderFactory
    }
}
