/*
 * Stand-in for the store's in-app billing service, which cannot be reached here. It knows the
 * prices of the products that a caller lists with addProduct and answers as the store does for a
 * user who has paid for nothing: a purchase never completes and nothing is owned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService {

    private static final String TAG = "InAppBillingService";

    private static final Map<String, String> sPrices = new HashMap<String, String>();
    private static InAppBillingService sInstance = new InAppBillingService();

    public static InAppBillingService getInstance() {
        return sInstance;
    }

    /**
     * Lists a product in the stand-in store with its formatted price, e.g. "$1.99".
     */
    public static void addProduct(String sku, String price) {
        sPrices.put(sku, price);
    }

    /**
     * The store's price for the sku, or null when it lists no such product.
     */
    public String getPrice(String sku) {
        return sPrices.get(sku);
    }

    /**
     * Starts the store's purchase flow. The user pays nothing here, so the flow ends without a
     * purchase and the listener gets null.
     */
    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        Log.i(TAG, "purchase " + sku + ": not paid");
        listener.onPurchaseFinished(null);
    }

    /**
     * The purchases this user owns: none.
     */
    public List<Purchase> getPurchases() {
        return new ArrayList<Purchase>();
    }

    public interface PurchaseListener {
        void onPurchaseFinished(Purchase purchase);
    }

    /**
     * A purchase as the store reports it: the signed JSON and its signature.
     */
    public static class Purchase {
        private final String mSku;
        private final String mOriginalJson;
        private final String mSignature;

        public Purchase(String sku, String originalJson, String signature) {
            mSku = sku;
            mOriginalJson = originalJson;
            mSignature = signature;
        }

        public String getSku() {
            return mSku;
        }

        public String getOriginalJson() {
            return mOriginalJson;
        }

        public String getSignature() {
            return mSignature;
        }
    }
}
