/*
 * Filled by LLIabHelper.queryInventoryAsync: owned purchases first, then the extra SKUs, then
 * details. _skus is the union of everything added, because putPurchase and putSkuDetails also add
 * their SKU.
 */
package com.beldavel.LLStoreManager.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The SKUs asked about or owned, with the details that the store knows and the owned purchases. */
public class LLInventory {
    /**
     * A LinkedHashSet, so getAllSkus returns each SKU once, in the order it was first added.
     */
    private final Set<String> _skus = new LinkedHashSet<>();
    private final Map<String, LLSkuDetails> _skuDetails = new HashMap<>();
    private final Map<String, LLPurchase> _purchases = new HashMap<>();

    /**
     * Package-private, so only code in this package, such as LLIabHelper, adds bare SKUs.
     */
    void addSku(String sku) {
        _skus.add(sku);
    }

    public List<String> getAllSkus() {
        return new ArrayList<>(_skus);
    }

    /**
     * Order follows the HashMap's key set and is not defined.
     */
    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(_purchases.keySet());
    }

    public boolean hasDetails(String sku) {
        return _skuDetails.containsKey(sku);
    }

    public LLSkuDetails getSkuDetails(String sku) {
        return _skuDetails.get(sku);
    }

    public void putSkuDetails(LLSkuDetails details) {
        _skus.add(details.getSku());
        _skuDetails.put(details.getSku(), details);
    }

    public boolean hasPurchase(String sku) {
        return _purchases.containsKey(sku);
    }

    public LLPurchase getPurchase(String sku) {
        return _purchases.get(sku);
    }

    public void putPurchase(LLPurchase purchase) {
        _skus.add(purchase.getSku());
        _purchases.put(purchase.getSku(), purchase);
    }

    /**
     * Drops only the purchase. The SKU stays in getAllSkus and its details stay available.
     */
    public void removePurchase(String sku) {
        _purchases.remove(sku);
    }
}
