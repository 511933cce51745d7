/*
 * Two kinds of LLPurchase exist. fromJson builds one from the store's purchase data, with both SKU
 * and token. The public constructor builds one from the SKU alone, with a null token. isInvalid
 * tells them apart by that token.
 */
package com.beldavel.LLStoreManager.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned product; one made before any purchase screen only names its SKU and is invalid. */
public class LLPurchase {
    private final String _sku;
    private final String _token;

    public LLPurchase(String sku) {
        this(sku, null);
    }

    private LLPurchase(String sku, String token) {
        _sku = sku;
        _token = token;
    }

    static LLPurchase fromJson(String json) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        // getString throws JSONException if either key is missing. LLIabHelper reports that as
        // IABHELPER_BAD_RESPONSE.
        return new LLPurchase(purchase.getString("productId"), purchase.getString("purchaseToken"));
    }

    public String getSku() {
        return _sku;
    }

    /**
     * Package-private, so only this package, such as LLIabHelper when consuming, reads the token.
     */
    String getToken() {
        return _token;
    }

    public boolean isInvalid() {
        return _token == null;
    }

    @Override
    public String toString() {
        return "LLPurchase(" + _sku + (isInvalid() ? ", invalid" : "") + ")";
    }
}
