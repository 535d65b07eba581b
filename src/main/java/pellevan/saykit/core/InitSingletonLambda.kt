/*
 * Fills holder.instance from the component's provider only when it is still null, so later runs
 * keep the first instance.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class InitSingletonLambda(
    private val holder: InstanceHolder
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (this.holder.instance == null) {
            this.holder.instance = this.holder.component.provider().get()
        }
    }
}
