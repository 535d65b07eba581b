/*
 * Supplies a ViewModelStore on request by resolving the owner's store value each time invoke runs,
 * so the store is fetched no earlier than the first request.
 */
package pellevan.saykit.core;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

public final class ViewModelStoreSupplier implements Function0<ViewModelStore> {

    public final LazyStoreOwner owner;

    public ViewModelStoreSupplier(final LazyStoreOwner owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {
        return (ViewModelStore)owner.store.getValue();
    }
}
