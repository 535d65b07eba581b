/*
 * Forwards catalog, event logger and purchase state to the wrapped component, and logs an
 * sk_app_exit timed event from the current purchase state. The event carries the state's name,
 * details and time snapshot together with the catalog's current value. The casts require the
 * delegate to return a PurchaseStateImpl and a CatalogImpl.
 */
package pellevan.saykit.core;

import org.jetbrains.annotations.NotNull;

import pellevan.shared.platform.TimeSnapshot;

public final class AppExitTracker implements AppExitReporter, ProductSource {

    @NotNull
    public final ProductSource delegate;

    public AppExitTracker(@NotNull AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override
    @NotNull
    public Catalog getCatalog() {
        return this.delegate.getCatalog();
    }

    @Override
    @NotNull
    public Analytics getEventLogger() {
        return this.delegate.getEventLogger();
    }

    @Override
    @NotNull
    public PurchaseState getPurchaseState() {
        return this.delegate.getPurchaseState();
    }

    public void trackAppExit() {
        String name = ((PurchaseStateImpl) this.delegate.getPurchaseState()).name;
        // Both a name and a time snapshot are needed; if either is null the method returns without
        // logging anything.
        if (name != null) {
            TimeSnapshot timeSnapshot = ((PurchaseStateImpl) this.delegate.getPurchaseState()).timeSnapshot;
            if (timeSnapshot != null) {
                Analytics.logTimedEvent(this.delegate.getEventLogger(), "sk_app_exit", null, false, name, ((PurchaseStateImpl) this.delegate.getPurchaseState()).details, timeSnapshot, 0L, 0L, 0L, ((CatalogImpl) this.delegate.getCatalog()).current(), null, null, 7622);
            }
        }
    }
}
