/*
 * Converts between the stored Request2 record and the SubscriptionInfo model, mapping the product
 * type of the product and of each offer through ProductTypeMapper. toSubscriptionInfo copies every
 * field directly. toRecord requires a product id, a title and a mappable product type, and throws
 * if any of them is null. It fills other gaps with defaults: missing offers become an empty list
 * and missing trial or intro periods become 0.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class SubscriptionMapper {
    @NotNull
    public static final SubscriptionInfo toSubscriptionInfo(@NotNull Request2 request) {
        String productId = request.productId;
        String title = request.title;
        SubscriptionProductType productType = ProductTypeMapper.toSubscriptionProductType(request.productType);
        Iterable offers = request.offers;
        // The size is only a capacity hint, the collection's size or 10 for a plain Iterable;
        // offers keep their original order.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(offers, 10));
        for (OfferRecord offer : (Iterable<OfferRecord>) offers) {
            arrayList.add(new SubscriptionOffer(offer.offerId, offer.basePlanId, offer.offerToken, ProductTypeMapper.toSubscriptionProductType(offer.productType)));
        }
        return new SubscriptionInfo(productId, title, productType, arrayList, request.description, request.price, request.currency, request.trialPeriod, request.introPeriod);
    }

    @NotNull
    public static final Request2 toRecord(@NotNull SubscriptionInfo info) {
        List offerRecords;
        String productId = info.getProductId();
        Intrinsics.checkNotNull(productId);
        String title = info.getTitle();
        Intrinsics.checkNotNull(title);
        SubscriptionProductType productType = info.getProductType();
        // A null product type, or one the mapper turns into null, fails the next check with a
        // NullPointerException.
        BillingProductType billingProductType = productType != null ? ProductTypeMapper.toBillingProductType(productType) : null;
        Intrinsics.checkNotNull(billingProductType);
        List<SubscriptionOffer> offers = info.getOffers();
        if (offers != null) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(offers, 10));
            for (SubscriptionOffer offer : offers) {
                arrayList.add(new OfferRecord(offer.getOfferId(), offer.getBasePlanId(), offer.getOfferToken(), ProductTypeMapper.toBillingProductType(offer.getProductType())));
            }
            offerRecords = arrayList;
        } else {
            offerRecords = CollectionsKt.emptyList();
        }
        String description = info.getDescription();
        String price = info.getPrice();
        String currency = info.getCurrency();
        Integer trialPeriod = info.getTrialPeriod();
        // A missing trial period is stored as 0, so converting back with toSubscriptionInfo gives
        // 0 rather than null; the intro period behaves the same way.
        int trialPeriodValue = trialPeriod != null ? trialPeriod.intValue() : 0;
        Integer introPeriod = info.getIntroPeriod();
        return new Request2(productId, title, billingProductType, offerRecords, description, price, currency, trialPeriodValue, introPeriod != null ? introPeriod.intValue() : 0);
    }
}
