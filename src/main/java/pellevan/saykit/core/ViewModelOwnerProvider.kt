/*
 * Wraps a lambda and casts each result to ViewModelStoreOwner, throwing ClassCastException if it
 * is not one.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(private val provider: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke() as ViewModelStoreOwner
    }
}
