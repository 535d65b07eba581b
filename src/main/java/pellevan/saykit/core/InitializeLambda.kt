/*
 * A coroutine block that only calls initialize on the given loader; the scope is unused.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class InitializeLambda(
    private val loader: AdLoader
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loader.initialize()
    }
}
