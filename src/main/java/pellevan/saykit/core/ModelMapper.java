/*
 * Converts purchase models between layers. A database additional item becomes a domain
 * AdditionalItem, and an API purchase plus a confirmation becomes a DbPurchase. Every field is
 * copied and each additional item is mapped one by one.
 */
package pellevan.saykit.core;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public abstract class ModelMapper {
    public static final AdditionalItem toAdditionalItem(DbAdditionalItem item) {
        return new AdditionalItem(item.getProductId(), item.getQuantity(), item.getId(), item.getPrice());
    }

    public static final DbPurchase toDbPurchase(ApiSayPayPurchase purchase, PurchaseConfirmation confirmation) {
        String id = purchase.id;
        PurchaseKind kind = purchase.kind;
        String productId = purchase.productId;
        String purchaseToken = purchase.purchaseToken;
        String orderId = purchase.orderId;
        PurchaseState state = purchase.state;
        String currency = purchase.currency;
        float price = purchase.price;
        String userId = purchase.userId;
        String sessionId = purchase.sessionId;
        String payload = purchase.payload;
        Iterable items = purchase.additionalItems;
        // collectionSizeOrDefault presizes the list with the iterable's size when it is a
        // Collection, and with 10 otherwise.
        ArrayList destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));

        // Item order is kept, and an empty item list yields an empty destination.
        for (ApiSayPayAdditionalItem item : (Iterable<ApiSayPayAdditionalItem>) items) {
            destination.add(new DbAdditionalItem(item.id, item.productId, item.quantity, item.price));
        }

        // confirmation is the only value not taken from the API purchase. The arguments must stay
        // in DbPurchase constructor order.
        return new DbPurchase(id, kind, confirmation, productId, purchaseToken, orderId, state, currency, price, destination, userId, sessionId, payload);
    }
}
