/*
 * Supplies ViewModel creation extras from a lazily resolved owner: the owner's default extras when
 * it has a default factory, otherwise CreationExtras.Empty.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

internal class ViewModelExtrasLambda(private val lazyOwner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras = (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
