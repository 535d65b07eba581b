/*
 * Produces the CreationExtras for a view model by resolving the lazily held store owner, returning
 * its default extras when it has a default factory and empty extras otherwise.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultCreationExtras(
        private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : kotlin.jvm.functions.Function0<CreationExtras>{
        override fun invoke(): CreationExtras {
                // Reading the lazy value here, not in the constructor, delays creating the owner
                // until extras are first requested.
                val owner = viewModelLazy.value
                return if (owner is HasDefaultViewModelProviderFactory) {
                        owner.defaultViewModelCreationExtras
                } else {
                        CreationExtras.Empty
                }
        }
}
