package pellevan.saykit.core

import androidx.lifecycle.ProcessLifecycleOwner

// Registers the observer with the process lifecycle.
internal class AddLifecycleObserverLambda(
    private val observer: AppLifecycleObserver,
) {
    suspend operator fun invoke() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
}
