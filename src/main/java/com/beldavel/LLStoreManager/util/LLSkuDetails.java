/*
 * Parses one JSON details entry from the store. All four fields are required, so an instance never
 * has a missing field.
 */
package com.beldavel.LLStoreManager.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the store gives them. */
public class LLSkuDetails {
    private final String _sku;
    private final String _price;
    private final String _title;
    private final String _description;

    public LLSkuDetails(String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        // A missing key throws JSONException out of the constructor. queryInventoryAsync catches
        // it and stops adding further details.
        _sku = details.getString("productId");
        _price = details.getString("price");
        _title = details.getString("title");
        _description = details.getString("description");
    }

    public String getSku() {
        return _sku;
    }

    public String getPrice() {
        return _price;
    }

    public String getTitle() {
        return _title;
    }

    public String getDescription() {
        return _description;
    }
}
