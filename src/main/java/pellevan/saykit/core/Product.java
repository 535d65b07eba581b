/*
 * Describes a billing product by its id, type, price and display name.
 */
package pellevan.saykit.core;

public interface Product {
    String getId();

    BillingProductType getType();

    Price getPrice();

    String getName();
}
