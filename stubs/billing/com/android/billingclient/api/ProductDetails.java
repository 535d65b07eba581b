// Stand-in for Play Billing's ProductDetails: a product of the store and its price.
package com.android.billingclient.api;

/**
 * Price sits flat here, where the library nests it in offer details and has no public constructor.
 */
public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String formattedPrice;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    public ProductDetails(String productId, String productType, String title, String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.formattedPrice = formattedPrice;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
