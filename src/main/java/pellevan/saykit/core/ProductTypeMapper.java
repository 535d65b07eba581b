/*
 * Maps a BillingProductType to a PurchaseType: consumable and non-consumable products both become
 * InApp, and subscriptions become Subscription. Any other constant throws.
 */
package pellevan.saykit.core;

import kotlin.NoWhenBranchMatchedException;

public abstract class ProductTypeMapper {
    public static final PurchaseType mapProductType(BillingProductType billingProductType) {
        switch (billingProductType) {
            case Consumable:
            case NonConsumable:
                return PurchaseType.InApp;
            case Subscription:
                return PurchaseType.Subscription;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
