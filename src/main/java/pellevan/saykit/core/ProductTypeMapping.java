/*
 * Builds static int tables that turn enum constants into dense case numbers for switch statements;
 * the tables are filled once, when the class loads.
 */
package pellevan.saykit.core;

// Ordinal lookup tables for switches over these enums
public abstract class ProductTypeMapping {
    public static final int[] $SwitchMap$pellevan$saykit$core$BillingProductType;

    static {
        // Sized by the enum's current constant count. Subscription, NonConsumable and Consumable
        // get cases 1 to 3, and any other constant stays 0, which selects the default branch.
        int[] productTypes = new int[BillingProductType.values().length];
        // NoSuchFieldError is swallowed so that a constant missing from the enum at run time
        // leaves its slot at 0 instead of failing class initialization.
        try {
            productTypes[BillingProductType.Subscription.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            productTypes[BillingProductType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            productTypes[BillingProductType.Consumable.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$BillingProductType = productTypes;
        // Fills fixed slots 4 and 15 through 19 with cases 1 to 6, so PurchaseResult needs at
        // least 20 constants.
        int[] results = new int[PurchaseResult.values().length];
        try {
            results[4] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PurchaseResult canceled = PurchaseResult.Canceled;
            results[15] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PurchaseResult canceled = PurchaseResult.Canceled;
            results[17] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PurchaseResult canceled = PurchaseResult.Canceled;
            results[16] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PurchaseResult canceled = PurchaseResult.Canceled;
            results[18] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            PurchaseResult canceled = PurchaseResult.Canceled;
            results[19] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
