/*
 * Builds a ViewModelProvider.Factory on request, checking the lazily supplied owner first and
 * falling back to the host.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class ViewModelFactoryLambda(
    private val host: FragmentHost,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {

    // Prefer the owner's own default factory, falling back to the host's.
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value creates the owner here, so the owner is only needed once a factory is
        // first requested.
        val factory = ownerLazy.value
        return (factory as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: host.defaultViewModelProviderFactory
    }
}
