/*
 * Forwards every store and source getter to a wrapped AppComponent3. It also adds two selectors
 * that choose by AdapterKey ordinal: ordinal 0 gives the memory store or the remote store, and
 * ordinal 1 gives the persistent store or the backup store.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

public final class DelegatingStoreSource implements AdapterRegistry, ScreenDependencies {
    /**
     * Typed as ScreenDependencies, so the AppComponent3 passed to the constructor must implement
     * that interface.
     */
    public final ScreenDependencies delegate;

    public DelegatingStoreSource(AppComponent3 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final SessionFactory getLocalStore() {
        return this.delegate.getLocalStore();
    }

    @Override
    public final ItemFactory2 getPersistentStore() {
        return this.delegate.getPersistentStore();
    }

    @Override
    public final ItemFactory2 getMemoryStore() {
        return this.delegate.getMemoryStore();
    }

    @Override
    public final RequestFactory getConfigSource() {
        return this.delegate.getConfigSource();
    }

    /**
     * Any ordinal other than 0 or 1 throws NoWhenBranchMatchedException, so a new AdapterKey
     * constant needs a case here and in selectFallback.
     */
    public final ItemFactory2 selectStore(AdapterKey key) {
        switch (key.ordinal()) {
            case 0:
                return this.delegate.getMemoryStore();
            case 1:
                return this.delegate.getPersistentStore();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Uses the same ordinal rule as selectStore, but returns the StateSource2 fallback: 0 gives
     * the remote store and 1 the backup store.
     */
    public final StateSource2 selectFallback(AdapterKey key) {
        switch (key.ordinal()) {
            case 0:
                return this.delegate.getRemoteStore();
            case 1:
                return this.delegate.getBackupStore();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final StateSource2 getRemoteStore() {
        return this.delegate.getRemoteStore();
    }

    @Override
    public final RequestFactory getSyncSource() {
        return this.delegate.getSyncSource();
    }

    @Override
    public final StateSource2 getBackupStore() {
        return this.delegate.getBackupStore();
    }
}
