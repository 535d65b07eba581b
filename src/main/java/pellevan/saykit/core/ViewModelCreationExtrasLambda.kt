/*
 * Supplies CreationExtras for a view model lookup, resolving the lazy store owner only when
 * invoked and using its default extras if it has them, otherwise CreationExtras.Empty.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasLambda(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val owner = ownerLazy.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
