/*
 * Runs MainRunTask on the main coroutine dispatcher taken from the app component, and forwards
 * coroutine contexts and storage to that component.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class MainDispatcherBridge implements MainThreadRunner, MainThreadRunnerDependencies {

    public final MainThreadRunnerDependencies delegate;

    public MainDispatcherBridge(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    public final Object runOnMain(MainRunContinuation continuation) {
        // withContext moves the work onto the main dispatcher and resumes the caller once
        // MainRunTask finishes.
        Object withContext = BuildersKt.withContext((MainCoroutineDispatcher) ((DispatcherHolder) this.delegate.getCoroutineContexts()).mainDispatcher.getValue(), new MainRunTask(this, null), continuation);
        // Continuation-passing result: COROUTINE_SUSPENDED is handed back so the caller suspends,
        // and a completed result is replaced by Unit.
        if (withContext == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return withContext;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final CoroutineContexts getCoroutineContexts() {
        return this.delegate.getCoroutineContexts();
    }

    @Override
    public final ActivityFlow getStorage() {
        return this.delegate.getStorage();
    }
}
