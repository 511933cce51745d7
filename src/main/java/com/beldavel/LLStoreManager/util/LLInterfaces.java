/*
 * Listener types for LLIabHelper's flows. Setup, query and consume listeners are called from the
 * main looper. A purchase listener is called at once when the buy intent is refused, and otherwise
 * from handleActivityResult.
 */
package com.beldavel.LLStoreManager.util;

/** What LLIabHelper tells when its flows finish. */
public class LLInterfaces {
    public interface ILLIabSetupFinishedListener {
        void onIabSetupFinished(LLIabResult result);
    }

    public interface ILLIabQueryInventoryFinishedListener {
        void onIabQueryInventoryFinished(LLIabResult result, LLInventory inventory);
    }

    public interface ILLIabPurchaseFinishedListener {
        void onIabPurchaseFinished(LLIabResult result, LLPurchase purchase);
    }

    public interface ILLIabConsumeFinishedListener {
        void onConsumeFinished(LLPurchase purchase, LLIabResult result);
    }
}
