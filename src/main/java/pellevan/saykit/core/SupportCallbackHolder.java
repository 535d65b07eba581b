/*
 * Keeps the support callback that other code sets, and forwards each dependency getter (utility
 * holder, logger, coroutine contexts, scope, storage and UUID generator) to the app component
 * given at construction.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.saykit.SayKitSupportCallback;
import pellevan.shared.common.UuidGenerator;

public final class SupportCallbackHolder implements SupportService, SupportServiceDependencies {

    public final SupportServiceDependencies delegate;

    /**
     * Starts null and is public and mutable, with no synchronization, so readers must handle it
     * being unset.
     */
    public SayKitSupportCallback callback;

    public SupportCallbackHolder(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override
    public final UtilityHolder getUtilityHolder() {
        return this.delegate.getUtilityHolder();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final CoroutineContexts getCoroutineContexts() {
        return this.delegate.getCoroutineContexts();
    }

    @Override
    public final CoroutineScope getScope() {
        return this.delegate.getScope();
    }

    @Override
    public final ActivityFlow getStorage() {
        return this.delegate.getStorage();
    }

    @Override
    public final UuidGenerator getUuidGenerator() {
        return this.delegate.getUuidGenerator();
    }
}
