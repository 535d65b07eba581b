// Stand-in for Play Billing's client (com.android.billingclient.api.BillingClient). Play Billing is
// a billing service that is not rebuilt here: the client connects at once, lists the products asked
// for, and answers unpaid: no purchase is owned and a purchase flow ends not bought. Only a test's
// own call to reportPurchase makes it report a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
    }

    public interface StateListener {
        void onBillingSetupFinished(BillingResult result);

        void onBillingServiceDisconnected();
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ProductDetailsListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
    }

    public interface PurchasesListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    public interface ResultListener {
        void onResponse(BillingResult result);
    }

    public interface CountryListener {
        void onCountryCode(BillingResult result, String countryCode);
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingClient> clients = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Never checks for a listener or enablePendingPurchases, where the library's build()
         * throws.
         */
        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            synchronized (clients) {
                clients.add(client);
            }
            return client;
        }
    }

    /**
     * Answers OK at once on the caller's thread, where the library connects asynchronously and may
     * fail or disconnect.
     */
    public void startConnection(StateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Invents one zero-priced product per id with an empty formatted price, where the library
     * returns only products set up in the store.
     */
    public void queryProductDetailsAsync(List<String> productIds, String productType, ProductDetailsListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        String currency = java.util.Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        for (String id : productIds) {
            details.add(new ProductDetails(id, productType, id, "", currency, 0L));
        }
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /** Opens no payment screen: the flow ends not bought. */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not bought"), null);
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String productType, PurchasesListener purchasesListener) {
        List<Purchase> result = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getProductType().equals(productType)) result.add(purchase);
            }
        }
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), result);
    }

    public void acknowledgePurchase(String purchaseToken, ResultListener resultListener) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) purchase.acknowledged = true;
            }
        }
        resultListener.onResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void consumeAsync(String purchaseToken, ResultListener resultListener) {
        synchronized (owned) {
            owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        }
        resultListener.onResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    /**
     * The country comes from the device locale, not from the Play account as in the library.
     */
    public void getBillingConfigAsync(CountryListener countryListener) {
        countryListener.onCountryCode(new BillingResult(BillingResponseCode.OK, ""), Locale.getDefault().getCountry());
    }

    /** A test's own call: the store reports this purchase as bought and owned. */
    public static void reportPurchase(Purchase purchase) {
        synchronized (owned) {
            owned.add(purchase);
        }
        List<BillingClient> all;
        synchronized (clients) {
            all = new ArrayList<>(clients);
        }
        for (BillingClient client : all) {
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
        }
    }
}
