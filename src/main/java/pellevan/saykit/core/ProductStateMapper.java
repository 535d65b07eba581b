/*
 * Converts a PurchaseRequest into a ProductState that carries product ids, per-item entries and
 * price info, leaving any absent part null.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.time.Duration;

public abstract class ProductStateMapper {
    public static final ProductState map(PurchaseRequest purchaseRequest) {
        PurchaseMeta purchaseMeta = purchaseRequest.meta;
        PriceInfo priceInfo = null;
        if (purchaseMeta != null) {
            PriceInfo3 priceInfo3 = purchaseMeta.priceInfo;
            // When meta is present, its priceInfo must be present too, because its value is read
            // without a check.
            priceInfo = new PriceInfo(priceInfo3.value, purchaseMeta.extra);
        }
        PurchaseDetails purchaseDetails = (PurchaseDetails) purchaseRequest.details;
        // The ids list is passed on as the same reference, not as a copy.
        List list = purchaseDetails != null ? purchaseDetails.ids : null;
        ArrayList<ProductEntry> arrayList = null;
        if (purchaseDetails != null) {
            Iterable iterable = purchaseDetails.items;
            if (iterable != null) {
                // Capacity is the item count when items is a Collection, and 10 otherwise.
                arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (ProductItem productItem : (Iterable<ProductItem>) iterable) {
                    // Each entry is marked true and its duration is cut to whole seconds, so 90.5
                    // seconds becomes 90.
                    arrayList.add(new ProductEntry(productItem.id, true, Duration.getInWholeSeconds_impl(productItem.duration)));
                }
            }
        }
        return new ProductState(list, arrayList, priceInfo);
    }
}
