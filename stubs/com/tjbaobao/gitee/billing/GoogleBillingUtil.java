/**
 * Stand-in for the Google Play billing helper (a billing service, not rebuilt). It answers unpaid:
 * a purchase fails unless a test's own call to answerNextPurchase sets its answer.
 */
package com.tjbaobao.gitee.billing;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleBillingUtil {
    public static final String Google_Pay = "google_pay";
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;

    private static GoogleBillingUtil instance;
    private static int nextCode = BILLING_UNAVAILABLE;
    private static Purchase nextPurchase;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private OnPurchaseFinishedListener listener;

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFail(int responseCode);

        void onPurchaseCancel();
    }

    public static class Purchase {
        private final String productId;
        private final String purchaseToken;

        public Purchase(String productId, String purchaseToken) {
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }

        public String getProductId() {
            return productId;
        }

        public String getOriginalJson() {
            try {
                return new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Test hook: the answer to the next purchase (OK with the purchase, or USER_CANCELED). */
    public static void answerNextPurchase(int responseCode, Purchase purchase) {
        nextCode = responseCode;
        nextPurchase = purchase;
    }

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    /**
     * This stub ignores the activity and publicKey and never connects to Google Play.
     */
    public GoogleBillingUtil build(Activity activity, String publicKey, OnPurchaseFinishedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Here the listener answers before purchase returns, using answerNextPurchase's preset or else
     * BILLING_UNAVAILABLE; Google Play Billing instead shows its purchase screen and reports the
     * result later.
     */
    public void purchase(Activity activity, String productId, String type) {
        int code = nextCode;
        Purchase purchase = nextPurchase;
        nextCode = BILLING_UNAVAILABLE;
        nextPurchase = null;
        if (code == OK && purchase != null && purchase.getProductId().equals(productId)) {
            owned.put(productId, purchase);
            listener.onPurchaseSuccess(purchase);
        } else if (code == USER_CANCELED) {
            listener.onPurchaseCancel();
        } else {
            listener.onPurchaseFail(code == OK ? BILLING_UNAVAILABLE : code);
        }
    }

    public void consume(String productId) {
        owned.remove(productId);
    }

    public List<Purchase> queryPurchasesInApp() {
        return new ArrayList<>(owned.values());
    }
}
