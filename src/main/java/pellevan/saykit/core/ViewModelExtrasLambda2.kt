/*
 * Supplies CreationExtras for a view model. Each call reads the lazy owner, which creates it on
 * first use. It returns the owner's default extras when the owner implements
 * HasDefaultViewModelProviderFactory, and CreationExtras.Empty otherwise.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasLambda2(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val factory: HasDefaultViewModelProviderFactory?
        val backStackEntry: ViewModelStoreOwner = viewModelLazy.value
        if (backStackEntry is HasDefaultViewModelProviderFactory) {
            factory = backStackEntry
        } else {
            factory = null
        }
        if (factory != null) {
            return factory.defaultViewModelCreationExtras
        }
        return CreationExtras.Empty
    }
}
