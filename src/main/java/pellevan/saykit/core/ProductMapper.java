/*
 * Converts between the product DTO and the domain Product in both directions. The type is mapped
 * through BillingProductKindMapper, the payment method between the two matching enums, and each
 * nested item field by field. The DTO's integer rank of 1 and the domain's null rank stand for
 * each other.
 */
package pellevan.saykit.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public abstract class ProductMapper {
    /**
     * Builds a Product from a DTO. A null type becomes a null kind, but a null payment method or a
     * null item list fails, because switching on a null enum throws NullPointerException.
     */
    public static final Product toDomain(ProductDto productDto) {
        PaymentMethod paymentMethod;
        String str = productDto.id;
        BillingProductType billingProductType = productDto.type;
        BillingProductKind kind = billingProductType != null ? BillingProductKindMapper.toKind(billingProductType) : null;
        String str2 = productDto.name;
        String str3 = productDto.sku;
        PaymentMethodDto paymentMethodDto = productDto.paymentMethod;
        switch (paymentMethodDto) {
            case SayPay:
                paymentMethod = PaymentMethod.SayPay;
                break;
            case Platform:
                paymentMethod = PaymentMethod.Platform;
                break;
            default:
                // Reached only if PaymentMethodDto has a constant that is not listed above.
                throw new NoWhenBranchMatchedException();
        }
        // A rank of 1 or less is treated as no rank.
        Integer rank = productDto.rank > 1 ? Integer.valueOf(productDto.rank) : null;
        Iterable items = productDto.items;
        // collectionSizeOrDefault presizes the list from the item count, or uses 10 when the
        // Iterable is not a Collection.
        ArrayList<ProductItem> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        for (ProductDtoItem item : (Iterable<ProductDtoItem>) items) {
            list.add(new ProductItem(item.id, item.name, item.sku, BillingProductKindMapper.toKind(item.type)));
        }
        return new Product(str, kind, str2, str3, paymentMethod, productDto.title, productDto.description, productDto.iconUrl, productDto.category, rank, list);
    }

    /**
     * Builds a DTO from a Product. Id, kind, name, sku and payment method must all be present:
     * each getClass call throws NullPointerException on a null value before the DTO is built. A
     * null item list becomes an empty list.
     */
    public static final ProductDto toDto(Product product) {
        PaymentMethodDto paymentMethodDto;
        String str = product.getId();
        str.getClass();
        BillingProductKind kind = product.getKind();
        BillingProductType billingType = kind != null ? BillingProductKindMapper.toBillingType(kind) : null;
        billingType.getClass();
        String str2 = product.getName();
        str2.getClass();
        String str3 = product.getSku();
        str3.getClass();
        PaymentMethod paymentMethod = product.getPaymentMethod();
        if (paymentMethod != null) {
            switch (paymentMethod) {
                case SayPay:
                    paymentMethodDto = PaymentMethodDto.SayPay;
                    break;
                case Platform:
                    paymentMethodDto = PaymentMethodDto.Platform;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        } else {
            paymentMethodDto = null;
        }
        paymentMethodDto.getClass();
        Integer num = product.getRank();
        Iterable items = product.getItems();
        List list;
        if (items != null) {
            ArrayList list1 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            list = list1;
            for (ProductItem item : (Iterable<ProductItem>) items) {
                list1.add(new ProductDtoItem(item.getId(), item.getName(), item.getSku(), BillingProductKindMapper.toBillingType(item.getKind())));
            }
        } else {
            list = CollectionsKt.emptyList();
        }
        return new ProductDto(str, billingType, str2, str3, paymentMethodDto, product.getTitle(), product.getDescription(), product.getIconUrl(), product.getCategory(), num != null ? num.intValue() : 1, list);
    }
}
