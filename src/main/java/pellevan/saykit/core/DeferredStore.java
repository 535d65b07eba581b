/*
 * Forwards logger, coroutine contexts, scope and settings from the service graph, and runs fetch
 * on the dispatcher taken from those contexts. fetch wraps a FetchContinuation that receives this
 * store, so that block works with the same forwarded services. It returns the block's result, or
 * the coroutine suspension marker while the block is still pending.
 */
package pellevan.saykit.core;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScope;

public final class DeferredStore implements DeferredStoreApi, DeferredSource {
    public final DeferredSource source;
    public CompletableDeferred pending;

    public DeferredStore(ServiceGraph deferredSource) {
        this.source = deferredSource;
    }

    @Override
    public Logger getLogger() {
        return this.source.getLogger();
    }

    @Override
    public CoroutineContexts getContexts() {
        return this.source.getContexts();
    }

    @Override
    public CoroutineScope getScope() {
        return this.source.getScope();
    }

    @Override
    public SettingsStore getSettings() {
        return this.source.getSettings();
    }

    public Object fetch(DeferredFetchContinuation continuation) {
        // getContexts() must be a DispatcherProvider. Its dispatcher value is read on every call,
        // and withContext resumes the caller on its original context once the block finishes.
        return BuildersKt.withContext((CoroutineContext) ((DispatcherProvider) getContexts()).dispatcher.getValue(), new FetchContinuation(this, null),
                continuation);
    }
}
