/*
 * Switches a coroutine onto the main dispatcher taken from the wrapped AppComponent3's coroutine
 * contexts, and forwards context and activity flow lookups to that component.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class MainDispatcherDelegate implements MainDispatcher, DispatchersComponent {
    public final DispatchersComponent delegate;

    public MainDispatcherDelegate(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    // Runs SwitchToMainBlock on the main dispatcher.
    public final Object switchToMain(MainDispatchContinuation continuation) {
        // The coroutine contexts must be a DispatcherHolder; its main dispatcher is lazy and is
        // created on first use.
        Object result = BuildersKt.withContext((MainCoroutineDispatcher) ((DispatcherHolder) this.delegate.getCoroutineContexts()).mainDispatcher.getValue(), new SwitchToMainBlock(this, null), continuation);
        // If withContext suspends, the suspension marker is returned so the caller suspends too;
        // otherwise the block's result is dropped and Unit is returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public final CoroutineContexts getCoroutineContexts() {
        return this.delegate.getCoroutineContexts();
    }

    @Override
    public final ActivityFlow getActivityFlow() {
        return this.delegate.getActivityFlow();
    }
}
