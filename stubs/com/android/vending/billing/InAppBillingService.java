/*
 * Stand-in for the Play Store's in-app billing service (a billing service: not rebuilt). It answers
 * unpaid: it knows only the products that the store console lists with addProduct, and a purchase
 * ends cancelled by the user unless setPaysPurchases(true) was called, which only a test's own call
 * does. It remembers what was bought until it is consumed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static final InAppBillingService sInstance = new InAppBillingService();

    private final Map<String, String> _products = new LinkedHashMap<>();
    private final Map<String, String> _purchaseTokens = new LinkedHashMap<>();
    private String _pendingSku;
    private boolean _paysPurchases;

    public static InAppBillingService getInstance() {
        return sInstance;
    }

    /** The store console: lists a product with its details. */
    public void addProduct(String sku, String price, String title, String description) {
        _products.put(sku, new JSONObject(Map.of("productId", sku, "price", price, "title", title,
                "description", description)).toString());
    }

    public void setPaysPurchases(boolean paysPurchases) {
        _paysPurchases = paysPurchases;
    }

    /**
     * Always RESULT_OK in this stub, while the Play Store's billing service can answer that
     * billing is unavailable on the device.
     */
    public int isBillingSupported() {
        return RESULT_OK;
    }

    /** The details of those skus that the store knows. */
    public List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (_products.containsKey(sku)) {
                details.add(_products.get(sku));
            }
        }
        return details;
    }

    public List<String> getPurchases() {
        List<String> purchases = new ArrayList<>();
        for (Map.Entry<String, String> owned : _purchaseTokens.entrySet()) {
            purchases.add(purchaseData(owned.getKey(), owned.getValue()));
        }
        return purchases;
    }

    private static String purchaseData(String sku, String token) {
        return new JSONObject(Map.of("productId", sku, "purchaseToken", token)).toString();
    }

    /** The intent of the purchase screen, or the reason that there is none. */
    public Bundle getBuyIntent(String sku, String developerPayload) {
        int response = !_products.containsKey(sku) ? RESULT_ITEM_UNAVAILABLE
                : _purchaseTokens.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_OK;
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, response);
        if (response == RESULT_OK) {
            _pendingSku = sku;
            answer.putParcelable(BUY_INTENT, new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku));
        }
        return answer;
    }

    /** The purchase screen closed with resultCode: the player is charged only if the store is set to pay. */
    public Bundle finishPurchase(int resultCode) {
        Bundle answer = new Bundle();
        if (resultCode == Activity.RESULT_OK && _paysPurchases && _pendingSku != null) {
            String token = UUID.randomUUID().toString();
            _purchaseTokens.put(_pendingSku, token);
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            answer.putString(INAPP_PURCHASE_DATA, purchaseData(_pendingSku, token));
        } else {
            answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        _pendingSku = null;
        return answer;
    }

    public int consumePurchase(String purchaseToken) {
        return _purchaseTokens.values().remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
