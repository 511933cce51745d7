/*
 * Wraps InAppBillingService in callback-style setup, inventory query, purchase and consume flows.
 * startSetup must succeed first, because it is the only place that stores the service in _service.
 * Until then, flagStartAsync makes every other flow throw IllegalStateException. Each flow claims
 * _asyncOperation through flagStartAsync and releases it through flagEndAsync before calling its
 * listener, so a listener may start the next flow, such as consuming the purchase it was just
 * given. Setup, query and consume make their service calls in a Runnable on the main looper. A
 * purchase asks for the buy intent at once and ends in handleActivityResult.
 */
package com.beldavel.LLStoreManager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.beldavel.LLActivity.util.LLCustomDebug;

import org.json.JSONException;

import java.util.List;

/**
 * Talks to the store's in-app billing service. One flow runs at a time; a flow started meanwhile
 * throws IIabAsyncInProgressException. Queries and consumes answer later on the main thread; a
 * purchase answers when its screen's result comes back through handleActivityResult.
 */
public class LLIabHelper {
    private static final String TAG = "LLIabHelper";
    /**
     * Every result is compared with this code, and LLIabResult.isSuccess checks the same value.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
    /**
     * Reported when a purchase or details answer from the store cannot be parsed as JSON.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    /**
     * Bound to the main looper, so every posted answer arrives on the main thread whichever thread
     * started the flow.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private InAppBillingService _service;
    /**
     * Name of the running flow, or null when none is running. A non-null value blocks any new
     * flow.
     */
    private String _asyncOperation;
    private int _requestCode;
    /**
     * The listener of the purchase whose screen is open. Null means no purchase result is awaited.
     */
    private LLInterfaces.ILLIabPurchaseFinishedListener _purchaseListener;

    public static class IIabAsyncInProgressException extends Exception {
        public IIabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The context is not kept. The service is fetched from InAppBillingService.getInstance in
     * startSetup.
     */
    public LLIabHelper(Context context) {
    }

    public void startSetup(final LLInterfaces.ILLIabSetupFinishedListener listener) {
        final InAppBillingService service = InAppBillingService.getInstance();
        // The support check runs inside the posted Runnable, so the setup listener is always
        // called later on the main thread, even when billing is not supported.
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int response = service.isBillingSupported();
                // Only a supported service is stored. After a failed setup, _service keeps its
                // earlier value.
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    _service = service;
                }
                listener.onIabSetupFinished(new LLIabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Billing is not available."));
            }
        });
    }

    /** Lets the service go; a flow already running still finishes. */
    public void disposeWhenFinished() {
        _service = null;
    }

    /**
     * Setup is checked before busyness. A missing service is an unchecked IllegalStateException,
     * while a running flow is the checked IIabAsyncInProgressException that callers must handle.
     */
    private void flagStartAsync(String operation) throws IIabAsyncInProgressException {
        if (_service == null) {
            throw new IllegalStateException("LLIabHelper is not set up. Can't perform operation: " + operation);
        }
        if (_asyncOperation != null) {
            throw new IIabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + _asyncOperation + ") is in progress.");
        }
        _asyncOperation = operation;
        LLCustomDebug.logDebug(TAG, "Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        LLCustomDebug.logDebug(TAG, "Ending async operation: " + _asyncOperation);
        _asyncOperation = null;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final LLInterfaces.ILLIabQueryInventoryFinishedListener listener) throws IIabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        // _service is copied now, so a disposeWhenFinished call before the Runnable runs does not
        // take the service away mid-query.
        final InAppBillingService service = _service;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LLInventory inventory = new LLInventory();
                LLIabResult result = new LLIabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // Owned purchases come first. putPurchase also adds each SKU to the
                    // inventory's SKU set, so details are requested for owned SKUs as well.
                    for (String purchase : service.getPurchases()) {
                        inventory.putPurchase(LLPurchase.fromJson(purchase));
                    }
                    if (moreSkus != null) {
                        // The extra SKUs go into the same ordered set, where duplicates collapse.
                        // For example, owned gems_100 plus moreSkus [gems_100, unknown_product]
                        // requests details for [gems_100, unknown_product].
                        for (String sku : moreSkus) {
                            inventory.addSku(sku);
                        }
                    }
                    if (querySkuDetails) {
                        for (String details : service.getSkuDetails(inventory.getAllSkus())) {
                            inventory.putSkuDetails(new LLSkuDetails(details));
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure, whatever was filled in before the error is still handed
                    // over, so listeners must check the result before using the inventory.
                    result = new LLIabResult(IABHELPER_BAD_RESPONSE, "Error parsing the store's answer: " + e.getMessage());
                }
                // Released before the listener runs, so the listener can start another flow
                // without getting IIabAsyncInProgressException.
                flagEndAsync();
                listener.onIabQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   LLInterfaces.ILLIabPurchaseFinishedListener listener, String extraData) throws IIabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        // Called directly on the caller's thread; unlike the other flows, nothing is posted.
        Bundle buyIntentBundle = _service.getBuyIntent(sku, extraData);
        int response = buyIntentBundle.getInt(InAppBillingService.RESPONSE_CODE);
        // A refused buy intent ends the flow at once and reports it synchronously. The purchase
        // passed on carries only the SKU, so isInvalid returns true.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new LLIabResult(response, "Unable to buy item"), new LLPurchase(sku));
            return;
        }
        // Stored only after the buy intent succeeds, so handleActivityResult matches only a screen
        // that was actually opened.
        _requestCode = requestCode;
        _purchaseListener = listener;
        activity.startActivityForResult((Intent) buyIntentBundle.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
    }

    /** Takes the purchase screen's result; false when it is not the one that this helper waits for. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed. _requestCode keeps its last value after a purchase ends, so the
        // null listener is what rejects a late result with that same code.
        if (requestCode != _requestCode || _purchaseListener == null) {
            return false;
        }
        LLInterfaces.ILLIabPurchaseFinishedListener listener = _purchaseListener;
        // Cleared before anything else, so a second result with the same code returns false.
        _purchaseListener = null;
        flagEndAsync();
        Bundle answer = _service.finishPurchase(resultCode);
        int response = answer.getInt(InAppBillingService.RESPONSE_CODE);
        // Stays null for any answer other than OK. A failure here therefore gives the listener
        // null, not an invalid purchase as the refused-intent path does.
        LLPurchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = LLPurchase.fromJson(answer.getString(InAppBillingService.INAPP_PURCHASE_DATA));
            } catch (JSONException e) {
                // An OK answer whose purchase data cannot be parsed is reported as
                // IABHELPER_BAD_RESPONSE with a null purchase.
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        listener.onIabPurchaseFinished(new LLIabResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Purchase successful." : "Purchase not completed."), purchase);
        return true;
    }

    public void consumeAsync(final LLPurchase purchase, final LLInterfaces.ILLIabConsumeFinishedListener listener) throws IIabAsyncInProgressException {
        flagStartAsync("consume");
        final InAppBillingService service = _service;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The token comes from the purchase itself. A purchase built from its SKU alone
                // has a null token.
                int response = service.consumePurchase(purchase.getToken());
                flagEndAsync();
                listener.onConsumeFinished(purchase, new LLIabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku()));
            }
        });
    }
}
