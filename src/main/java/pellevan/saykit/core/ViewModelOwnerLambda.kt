/*
 * Adapts the provider to a ViewModelStoreOwner factory. If the provided value is another type,
 * invoke throws ClassCastException.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerLambda(
    private val provider: ValueProvider2,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return provider() as ViewModelStoreOwner
    }
}
