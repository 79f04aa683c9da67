/* Stand-in for the app store's billing client: no store exists here, so every purchase flow ends
 * unpaid unless a test itself has called payNextPurchase(). */
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class BillingClient {
    private static boolean payNext;

    public interface PurchaseListener {
        /**
         * Gets the purchase, or null when the flow ended unpaid.
         */
        void onPurchaseResult(g purchase);
    }

    /**
     * For a test's own call only: the next purchase flow goes through.
     */
    public static void payNextPurchase() {
        payNext = true;
    }

    public static void launchPurchase(String sku, PurchaseListener listener) {
        g purchase = payNext ? new g(sku, UUID.randomUUID().toString()) : null;
        // Reset on every flow, so one payNextPurchase() call pays for one purchase only.
        payNext = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(purchase));
    }
}
