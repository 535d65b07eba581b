/*
 * Supplies the owner's default view-model creation extras on demand, asking the owner again on
 * every invoke rather than caching the result.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function0;

public final class ExtrasSupplier implements Function0 {
    public final ExtrasOwner owner;

    public ExtrasSupplier(ExtrasOwner owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return this.owner.getDefaultViewModelCreationExtras();
    }
}
