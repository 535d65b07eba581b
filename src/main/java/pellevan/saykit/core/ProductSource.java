/*
 * Gives access to the product catalog, an analytics storage and the current purchase state.
 */
package pellevan.saykit.core;

public interface ProductSource {
    ProductCatalog getCatalog();

    Analytics getStorage();

    PurchaseState getPurchaseState();
}
