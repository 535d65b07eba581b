/*
 * Runs Play Integrity token requests on the component's dispatcher. requestIntegrityToken switches
 * context and runs IntegrityTokenBlock with the given string, suspending until the block finishes.
 * The Context and dispatchers come from the component passed in.
 */
package pellevan.saykit.core;

import android.content.Context;

import com.google.android.play.core.integrity.StandardIntegrityManager;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;

public final class IntegrityCheck implements IntegrityHost, ContextHolder {

    public final ContextHolder delegate;
    public final boolean enabled;
    /**
     * A public, mutable field that starts as null and holds a token provider from the Play
     * Integrity API.
     */
    public StandardIntegrityManager.StandardIntegrityTokenProvider integrityTokenProvider;

    public IntegrityCheck(AppComponent3 appComponent) {
        this.delegate = appComponent;
        this.enabled = !StringsKt.isBlank("");
    }

    @Override
    public final CoroutineContexts getDispatchers() {
        return this.delegate.getDispatchers();
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }

    public final Object requestIntegrityToken(String str, IntegrityTokenContinuation continuation) {
        // The cast requires the dispatchers object to be a DispatcherHolder; its lazy dispatcher
        // is created on first use.
        return BuildersKt.withContext((CoroutineDispatcher) ((DispatcherHolder) this.delegate.getDispatchers()).dispatcher.getValue(), new IntegrityTokenBlock(this, str, null), continuation);
    }
}
