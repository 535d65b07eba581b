/*
 * Wraps a ViewModelStoreOwnerSupplier as a plain function whose result is cast to a nullable
 * ViewModelStoreOwner; a result of another type throws.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: ViewModelStoreOwnerSupplier) :
    Function0<ViewModelStoreOwner?> {

    override fun invoke(): ViewModelStoreOwner? = provider.invoke() as ViewModelStoreOwner?
}
