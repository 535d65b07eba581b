/*
 * Fills enum lookup tables in which each slot holds a switch case number and 0 means no case. The
 * Subscription, NonConsumable and Consumable ordinals of ProductType get 1, 2 and 3.
 */
package pellevan.saykit.analytics;

// Ordinal lookup tables for switches over ProductType and PurchaseState.
public abstract class PurchaseWhenMappings {
    public static final int[] $SwitchMap$pellevan$saykit$analytics$ProductType;

    static {
        // Each entry has its own try, so a missing constant leaves its slot at 0 instead of
        // failing class loading.
        int[] productTypes = new int[ProductType.allTypes().length];
        try {
            productTypes[ProductType.Subscription.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            productTypes[ProductType.NonConsumable.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            productTypes[ProductType.Consumable.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$pellevan$saykit$analytics$ProductType = productTypes;
        // These slots are fixed indexes, not ordinals, so PurchaseState needs at least 20 values.
        // A shorter array throws ArrayIndexOutOfBoundsException, which no catch here handles.
        int[] purchaseStates = new int[PurchaseState.allStates().length];
        try {
            purchaseStates[4] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            purchaseStates[15] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            purchaseStates[17] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            purchaseStates[16] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            purchaseStates[18] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            purchaseStates[19] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
