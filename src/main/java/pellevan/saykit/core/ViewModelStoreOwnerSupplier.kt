/*
 * Wraps a fixed FragmentHost as a function that always returns that same host.
 */
package pellevan.saykit.core

class ViewModelStoreOwnerSupplier(
    private val host: FragmentHost,
): () -> FragmentHost {
    override fun invoke(): FragmentHost {
        return host
    }
}
