/*
 * Wraps loader.load so that it can be called as a suspending function object.
 */
package pellevan.saykit.core

internal class SuspendCallLambda(
    private val loader: Loader,
) {
    suspend operator fun invoke() {
        loader.load()
    }
}
