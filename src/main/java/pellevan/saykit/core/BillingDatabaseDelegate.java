/*
 * Exposes AppComponent3's billing database through an object that is also an EventBus; the one
 * getter forwards straight to that component on each call.
 */
package pellevan.saykit.core;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase;

public final class BillingDatabaseDelegate implements EventBus, BillingDatabaseHolder {
    public final BillingDatabaseHolder delegate;

    public BillingDatabaseDelegate(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final BillingDatabase getBillingDatabase() {
        return this.delegate.getBillingDatabase();
    }
}
