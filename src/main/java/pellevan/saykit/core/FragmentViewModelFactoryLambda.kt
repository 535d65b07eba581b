/*
 * Supplies a ViewModelProvider.Factory on each call. It resolves the lazy owner and uses the
 * owner's default factory when the owner provides one, otherwise it falls back to the fragment's
 * default factory.
 */
package pellevan.saykit.core

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class FragmentViewModelFactoryLambda(
    private val fragment: BridgeActivity,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
