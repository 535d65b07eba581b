/*
 * Builds two lookup tables that map ProductType and ProductCategory ordinals to case numbers:
 * Consumable 1, NonConsumable 2, Subscription 3. Both are filled once, when the class initialises.
 */
package pellevan.saykit.core;

public abstract class PurchaseTypeSwitchMaps {
    public static final int[] $SwitchMap$pellevan$saykit$core$ProductType;
    public static final int[] $SwitchMap$pellevan$saykit$core$ProductCategory;

    static {
        // The array length equals the enum's constant count at run time, and any slot not set
        // below stays 0. For example, a fourth ProductType constant would map to 0 and match none
        // of the three cases.
        int[] productTypes = new int[ProductType.values().length];
        try {
            productTypes[ProductType.Consumable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            productTypes[ProductType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            productTypes[ProductType.Subscription.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$ProductType = productTypes;
        int[] productCategories = new int[ProductCategory.values().length];
        try {
            productCategories[ProductCategory.Consumable.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            productCategories[ProductCategory.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            productCategories[ProductCategory.Subscription.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$ProductCategory = productCategories;
    }
}
