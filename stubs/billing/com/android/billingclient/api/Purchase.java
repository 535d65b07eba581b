// Stand-in for Play Billing's Purchase: a bought product as the store reports it.
package com.android.billingclient.api;

/**
 * One product id from plain fields, where the library parses signed JSON and lists products.
 */
public final class Purchase {
    private final String productId;
    private final String productType;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    boolean acknowledged;

    public Purchase(String productId, String productType, String orderId, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
