/*
 * Wraps an in-app billing helper in a process-wide singleton that loads product details, runs
 * purchases, consumes consumable products and restores owned ones. It reports each result to four
 * callbacks that are registered from outside. The static entry points at the end are the only
 * public way in, and each one goes through the lazily created instance. Billing work is wrapped in
 * requests that run at once only when the queue is empty; otherwise they wait. The inventory and
 * purchase listeners each start the next queued request when they finish. Product details and
 * owned purchases build up in one shared inventory that the price, title, description and
 * availability lookups read.
 */
package com.beldavel.LLStoreManager;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.beldavel.LLStoreManager.util.LLIabHelper;
import com.beldavel.LLStoreManager.util.LLIabResult;
import com.beldavel.LLStoreManager.util.LLInventory;
import com.beldavel.LLStoreManager.util.LLPurchase;
import com.beldavel.LLStoreManager.util.LLSkuDetails;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class LLStoreManager
{

	public LLStoreManager(Activity activity) {
	}

	// Debug tag, for logging
	private static final String TAG = "LLStoreManager";
	// Does the app run in test mode?
	private static final boolean TEST = false;
	// The helper object
	private LLIabHelper _iabHelper = null;
	// Products for request
	private Set<String>			_productsToRequest;
	// Ids of received products
	private Set<String>         _receivedIDs;
	// Invalid ids
	private Set<String>         _invalidIDs;
	// Max count of attempts to request products
	private static final int    MAX_ATTEMPTS_TO_PRODUCTS_REQUEST = 3;
	// Current count attempts to products request
	private int                 _productsRequestNumber;
	// Do we already connect with PlayMarket
	private boolean             _isIabConnected;
	// Do we wait connect
	private boolean				_isRequestProductsAwaiting;
	// Inventory that contains received products and owned products
	private LLInventory         _receivedProducts;
	// Are we restoring products
	private boolean             _isRestoringProducts;
	// Queue of the requests to google
	private Queue<IBillingRequest> _requestQueue;
	// Contains IDs of consumable products
	private Set<String>         _consumableProducts;

	private Object				_activity;

	//callbacks
	private ILLLibSetCallback _callbackProductRequest;
	/**
	 * Called with the product id, the reward id, a flag that is true when the store reported the
	 * item as already owned, and the restoring flag.
	 */
	private ILLLibSetCallback _callbackPurchaseSuccess;
	/**
	 * Called with the product id and the reward id when a purchase cannot start or the store
	 * reports a failure other than already owned.
	 */
	private ILLLibSetCallback _callbackPurchaseFailed;
	/**
	 * Called with true when a restore query succeeds, and with false when it fails or billing is
	 * not connected.
	 */
	private ILLLibSetCallback _callbackRestoreComplete;

	// Info of current purchase
	private CurrentPurchaseInfo _currentPurchaseInfo;

	// Listener for activity results and lifecycle events
	private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
		// Claims the result only when billing is connected, the request code is the 5000 passed to
		// launchPurchaseFlow, and the helper accepts it; otherwise it returns false so other
		// handlers can take it.
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return LLStoreManager.this.canMakeRequest() && requestCode == 5000
					&& LLStoreManager.this._iabHelper.handleActivityResult(requestCode, resultCode, data);
		}

		@Override public void onPause() {}
		@Override public void onResume() {}
		@Override public void onStop() {}

		@Override
		public void onDestroy() {
			// Nulling the helper and clearing the connected flag makes canMakeRequest false, so
			// every later request or purchase reports failure instead of using a disposed helper.
			if (LLStoreManager.this._iabHelper != null) {
				LLStoreManager.this._iabHelper.disposeWhenFinished();
				LLStoreManager.this._iabHelper = null;
				LLStoreManager.this._isIabConnected = false;
			}

			LLActivity.selfInstance.RemoveHandler(this);
		}
	};
	public LLInterfaces.ILLActivityListener getActivityListener() {
		return this._activityListener;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabQueryInventoryFinishedListener _iabQueryInventoryFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabQueryInventoryFinishedListener() {
		// Each SKU is handled only once: an id with details moves into _receivedIDs, and an id
		// without details moves into _invalidIDs, so later queries skip both. A product query then
		// retries the ids still missing, while a restore query ends the restore.
		public void onIabQueryInventoryFinished(LLIabResult result, LLInventory inventory) {
			if (result.isSuccess()) {
				LLCustomDebug.logDebug(TAG, "Query inventory successful");
				List<String> receivedSKUs = inventory.getAllSkus();
				LLCustomDebug.logDebug(TAG, receivedSKUs.size() + " SKUs received: " + receivedSKUs.toString());
				for (int i = 0; i < receivedSKUs.size(); i++)
				{
					String productID = receivedSKUs.get(i);
					if (!_receivedIDs.contains(productID))
					{
						if (inventory.hasDetails(productID))
						{
							LLCustomDebug.logDebug(TAG, "valid ID: " + productID);
							
							// get info about products
							_receivedIDs.add(productID);
							_receivedProducts.putSkuDetails(inventory.getSkuDetails(productID));
							
							// During a restore, each newly received id is reported as a restored
							// purchase rather than as an available product.
							if (_isRestoringProducts)
							{
								if (_callbackPurchaseSuccess != null)
								{
									LLCustomDebug.logDebug(TAG, "restored");
									_callbackPurchaseSuccess.OnCallback(productID, "", false, _isRestoringProducts);
								}
							}
							else {
								if (_callbackProductRequest != null) {
									_callbackProductRequest.OnCallback(productID, true);
								}
							}

							if (inventory.hasPurchase(productID)) {
								LLCustomDebug.logDebug(TAG, "Add purchase to owned SKUs");
								_receivedProducts.putPurchase(inventory.getPurchase(productID));
							}
						}
						else if (!_invalidIDs.contains(productID))
						{
							// Recorded once so that productsRefreshUpdate stops asking for it and
							// the invalid callback fires only once per id.
							LLCustomDebug.logDebug(TAG, "invalid ID: " + productID);
							_invalidIDs.add(productID);
							if (_callbackProductRequest != null) {
								_callbackProductRequest.OnCallback(productID, false);
							}
						}
					}
				}

				// A restore ends after a single successful query; an ordinary product query
				// instead goes back to productsRefreshUpdate to request the ids that are still
				// missing.
				if (_isRestoringProducts)
				{
					LLCustomDebug.logDebug(TAG, "restore complete");
					_isRestoringProducts = false;
					if (_callbackRestoreComplete != null) {
						_callbackRestoreComplete.OnCallback(true);
					}
				} else {
					// try request again
					productsRefreshUpdate();
				}
			}
			else {
				// A failed product query is not retried here; only a restore reports the failure
				// to its callback.
				LLCustomDebug.logDebug(TAG, "Failed to query inventory: " + result);		
				if (_isRestoringProducts) {
					if (_callbackRestoreComplete != null) {
						_callbackRestoreComplete.OnCallback(false);
					}
				}
			}
			// The next queued request starts on success and on failure alike, so one failed query
			// does not stall the queue.
			runNextRequest();
		}
	};
	
	
	// Listener that's called when we finish setup billing
	private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabSetupFinishedListener _iabSetupFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabSetupFinishedListener() {
		public void onIabSetupFinished(LLIabResult result) {
			if (result.isSuccess()) {
				LLCustomDebug.logDebug(TAG, "Success setup billing");
				_isIabConnected = true;
				// Runs a products request that makeProductsRequest held back because setup had not
				// finished yet.
				if (_isRequestProductsAwaiting) {
					_isRequestProductsAwaiting = false;
					productsRefreshUpdate();
				}
				
			}
			else {
				LLCustomDebug.logDebug(TAG, "Problem setting up In-app Billing: " + result);
			}
		}
	};
	
	// Listener that's called when we finish purchase some product
	private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabPurchaseFinishedListener _iabPurchaseFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(LLIabResult result, LLPurchase purchase) {
			LLCustomDebug.logDebug(TAG, "LLPurchase finished: " + result + ", purchase: " + purchase);
			// Supplies empty ids when no purchase info is stored, so the lookups below never read
			// a null.
			if (_currentPurchaseInfo == null)
				_currentPurchaseInfo = new CurrentPurchaseInfo("", "");
			if (result.isSuccess()) {
				LLCustomDebug.logDebug(TAG, "LLPurchase successful");
				_receivedProducts.putPurchase(purchase);

				if (_callbackPurchaseSuccess != null) {
					// The stored reward id is passed on only when the purchased SKU matches the
					// product this manager launched; otherwise the reward is reported as empty.
					if (purchase.getSku().equals(_currentPurchaseInfo.ProductId))
						_callbackPurchaseSuccess.OnCallback(_currentPurchaseInfo.ProductId,
								_currentPurchaseInfo.RewardId, false, false);
					else
						_callbackPurchaseSuccess.OnCallback(purchase.getSku(), "", false, false);
				}

				// Consumable products are consumed as soon as they are bought, so the store allows
				// them to be bought again.
				if (_consumableProducts.contains(purchase.getSku()))
					consumeProduct(purchase);
			}
			else {
				LLCustomDebug.logDebug(TAG, "Error purchasing: " + result);
				LLCustomDebug.logDebug(TAG, "Id: " + _currentPurchaseInfo.ProductId + ", reward: " + _currentPurchaseInfo.RewardId);
				// 7: item already owned
				if (result.getResponse() == 7)
				{
					// For response 7, the store reports the item as already owned; this branch
					// reports it through the success callback with the already-owned flag set, not
					// through the failure callback.
					if (purchase != null && purchase.isInvalid())
						_currentPurchaseInfo.ProductId = purchase.getSku();

					LLCustomDebug.logDebug(TAG, "Repurchasing with id: " + _currentPurchaseInfo.ProductId);
					if (_callbackPurchaseSuccess != null) {
						_callbackPurchaseSuccess.OnCallback(_currentPurchaseInfo.ProductId,
								_currentPurchaseInfo.RewardId, true, false);
					}
				}
				else if (_callbackPurchaseFailed != null) {
					_callbackPurchaseFailed.OnCallback(_currentPurchaseInfo.ProductId, _currentPurchaseInfo.RewardId);
				}

			}
			// Cleared so that a later purchase result cannot reuse this product's reward id.
			_currentPurchaseInfo = null;
			runNextRequest();
		}
	};
	
	// Listener that's called when we finish consume some product
	private com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabConsumeFinishedListener _iabConsumeFinishedListener = new com.beldavel.LLStoreManager.util.LLInterfaces.ILLIabConsumeFinishedListener() {
	    public void onConsumeFinished(LLPurchase purchase, LLIabResult result) {
	        LLCustomDebug.logDebug(TAG, "Consume finished: " + result + ", purchase: " + purchase);
			if (result.isSuccess()) {
				// Removes the owned purchase from the inventory so that restorePurchases does not
				// report the consumed product.
				_receivedProducts.removePurchase(purchase.getSku());
			}
		}
	};

  //Singleton-start
  private static class Singleton
  {
    /**
     * The holder class is loaded on the first getInstance call, which builds the manager at that
     * moment; LLActivity.selfInstance must already be set by then.
     */
    private static final LLStoreManager instance = new LLStoreManager();

    private static LLStoreManager getInstance()
    {
        return instance;
    }
  }
  private static LLStoreManager getInstance()
  {
      return Singleton.getInstance();
  }
  //Singleton-finish

	private LLStoreManager()
	{
		LLCustomDebug.logDebug(TAG, "Start LLStoreManager");

		// Registering the listener lets purchase results from onActivityResult and the destroy
		// cleanup reach this manager.
		LLActivity.selfInstance.AddHandler(_activityListener);

		initialize(LLActivity.selfInstance);
	}
	
	/**
	 * Setup runs asynchronously, and _isIabConnected stays false until its listener reports
	 * success, so requests made before then are held back or refused.
	 */
	private void initialize(Activity activity) {
		_productsToRequest = new HashSet<String>();
		_receivedIDs = new HashSet<String>();
		_invalidIDs = new HashSet<String>();
		_receivedProducts = new LLInventory();
		_requestQueue = new ArrayDeque<IBillingRequest>();
		_consumableProducts = new HashSet<String>();
		_iabHelper = new LLIabHelper(activity);
		_iabHelper.startSetup(_iabSetupFinishedListener);
	}

	private void setCallbacks(ILLLibSetCallback callbackProductRequest,
					ILLLibSetCallback callbackPurchaseSuccess,
					ILLLibSetCallback callbackPurchaseFailed,
					ILLLibSetCallback callbackRestoreComplete) {
		_callbackProductRequest = callbackProductRequest;
		_callbackPurchaseSuccess = callbackPurchaseSuccess;
		_callbackPurchaseFailed = callbackPurchaseFailed;
		_callbackRestoreComplete = callbackRestoreComplete;
	}
	
	/**
	 * Ids build up across calls, because the set is only added to, while the attempt counter
	 * restarts. Before setup finishes, the request is only marked as waiting.
	 */
	private void makeProductsRequest(List<String> productIDs) {
		_productsToRequest.addAll(productIDs);
		_productsRequestNumber = 0;
		if (_isIabConnected) {
			productsRefreshUpdate();
		}
		else {
			LLCustomDebug.logDebug(TAG, "Waiting connect");
			_isRequestProductsAwaiting = true;
		}
	}

	private void productsRefreshUpdate() {
		// Example: requested {a,b,c}, received {a}, invalid {b} leaves {c}; the counter goes from
		// 0 to 1 and only c is requested. After three attempts the counter returns to 0 and
		// retries stop until the next products request.
		if (!_receivedIDs.equals(_productsToRequest)) {
			// make request again without invalid and already received IDs
			Set<String> restProductIDs = new HashSet<String>(_productsToRequest);
			restProductIDs.removeAll(_receivedIDs);
			restProductIDs.removeAll(_invalidIDs);
			if (restProductIDs.size() > 0) {
				if (_productsRequestNumber < MAX_ATTEMPTS_TO_PRODUCTS_REQUEST) {
					_productsRequestNumber += 1;
					requestProducts(new ArrayList<String>(restProductIDs));
				}
				else {
					_productsRequestNumber = 0;
				}
			}
			else {
				_productsRequestNumber = 0;
			}
		}
	}
	
	private void setConsumableProducts(List<String> consumableProducts) {
		_consumableProducts.clear();
		_consumableProducts.addAll(consumableProducts);
		LLCustomDebug.logDebug(TAG, "Consumable products:\n" + _consumableProducts.toString());
	}
	
	/**
	 * This check gates every billing call and also backs LLStoreManagerCanMakePurchase.
	 */
	private boolean canMakeRequest() {
		return _iabHelper != null && _isIabConnected;
	}
	
	private void runNextRequest() {
		// Runs only one request; the next one waits until this request's listener calls back here
		// again.
		if (canMakeRequest() && !_requestQueue.isEmpty()) {
			LLCustomDebug.logDebug(TAG, "Run query from queue");
			_requestQueue.poll().Run();
		}
	}
	
	private void tryRunRequest(IBillingRequest request) {
		// A request runs at once only when nothing is waiting, which keeps the order of calls. A
		// request whose Run returns false is put at the tail to be tried again later.
		if (_requestQueue.isEmpty()) {
			LLCustomDebug.logDebug(TAG, "Try run request");
			if (!request.Run()) {
				LLCustomDebug.logDebug(TAG, "Run unsuccessfully, add request to queue");
				_requestQueue.add(request);
			}
			else {
				LLCustomDebug.logDebug(TAG, "...successful");
			}
		}
		else {
			LLCustomDebug.logDebug(TAG, "Add request to queue");
			_requestQueue.add(request);
		}
	}
	
	@FunctionalInterface
	interface IBillingRequest {
		public boolean Run();
	}
	
	private void requestProducts(List<String> productIDs) {
		
		if (canMakeRequest()) {

			LLCustomDebug.logDebug(TAG, "Start request products: \n" + productIDs);

			IBillingRequest request =
			() -> {
					// Returns false only when starting the query throws, which sends the request
					// to the queue for a later try.
					boolean result = true;
					// query info for further calls of isAvailableProduct,
					// localizedPriceProduct, localizedTitleProduct
					try {
						// query info about the requested SKUs
						_iabHelper.queryInventoryAsync(true, productIDs,
								_iabQueryInventoryFinishedListener);
					}
					catch (Exception e) {
						LLCustomDebug.logDebug(TAG, e.getMessage());
						result = false;
					}
					return result;
				};

      tryRunRequest(request);
		}
	}

	
	private void restorePurchases() {
		if (canMakeRequest()) {

			LLCustomDebug.logDebug(TAG, "Start restore");
			
			IBillingRequest request =
			() -> {
					boolean result = true;
					try {
						// A null SKU list asks the helper for owned items only, with details.
						LLCustomDebug.logDebug(TAG, "owned " + _receivedProducts.getAllOwnedSkus().toString());

						// query info for all products that user own them.
						// it will add info to Inventory that calls _receivedProducts
						_iabHelper.queryInventoryAsync(true, null,
								_iabQueryInventoryFinishedListener);

						// Owned SKUs are dropped from the received set so that the inventory
						// listener treats them as new and reports each one through the success
						// callback in restore mode.
						_receivedIDs.removeAll(_receivedProducts.getAllOwnedSkus());
						LLCustomDebug.logDebug(TAG, _receivedIDs.toString());
						_isRestoringProducts = true;
					}
					catch (Exception e) {
						LLCustomDebug.logDebug(TAG, e.getMessage());
						result = false;
					}
					return result;
				};

      tryRunRequest(request);
		}
		else
		{
			// The restore callback is still called with false when billing is not connected, so
			// the caller always gets an answer.
			if (_callbackRestoreComplete != null) {
				_callbackRestoreComplete.OnCallback(false);
			}
		}
	}
	
	private void purchaseProduct(String productId, String rewardId) {
		if (canMakeRequest()) {

			LLCustomDebug.logDebug(TAG, "Start purchase for id =" + productId + " and reward = " + rewardId);
			// Products can be bought only after their details have arrived through a products
			// request; otherwise the failure callback fires at once.
			if (_receivedProducts.hasDetails(productId)) {

				IBillingRequest request =
				() -> {
						boolean result = true;
						try {
							Activity activity = LLActivity.selfInstance;

							_iabHelper.launchPurchaseFlow(activity, productId, 5000,
									_iabPurchaseFinishedListener, "");
							// The info is stored only after the purchase flow starts without
							// throwing, and the purchase listener reads it to match the SKU and
							// pass on the reward.
							_currentPurchaseInfo = new CurrentPurchaseInfo(productId, rewardId);
						} catch (Exception e) {
							LLCustomDebug.logDebug(TAG, "Purchase error: " + e.getMessage());
							// only a busy helper makes the request worth queueing again
							result = !e.getClass().equals(LLIabHelper.IIabAsyncInProgressException.class);
						}
						return result;
					};

        tryRunRequest(request);
			}
			else {
				LLCustomDebug.logDebug(TAG, "Purchase failed");
				if (_callbackPurchaseFailed != null) {
					_callbackPurchaseFailed.OnCallback(productId, rewardId);
				}
			}

		} else {
			if (_callbackPurchaseFailed != null) {
				_callbackPurchaseFailed.OnCallback(productId, rewardId);
			}
		}

	}

	private void consumeProduct(LLPurchase purchase) {

		if (canMakeRequest() && purchase != null) {
		
			// Consumes only a purchase that the inventory holds and that is marked consumable; any
			// exception counts as a failed Run, so the request is queued for a later try.
			if (_receivedProducts.hasPurchase(purchase.getSku()) && _consumableProducts.contains(purchase.getSku())) {
				LLCustomDebug.logDebug(TAG, "Start consume for id =" + purchase.getSku());

				IBillingRequest request = () -> {
					boolean result = false;
					try {
						_iabHelper.consumeAsync(purchase, _iabConsumeFinishedListener);
						result = true;
					} catch (Exception e) {
					}
					return result;
				};

        tryRunRequest(request);
			}
			else {
				LLCustomDebug.logDebug(TAG, "Consume not started");
			}
		}
	}
	
	private boolean isAvailableProduct(String productId) {
		return _receivedProducts.hasDetails(productId);
	}

	/**
	 * Returns null when no details have been received for the id; the title and description
	 * lookups below behave the same way.
	 */
	private String localizedPriceProduct(String productId) {		
		String result = null;
		LLSkuDetails details = _receivedProducts.getSkuDetails(productId);
		if (details != null) {
			result = details.getPrice();
		}
		return result;
	}

	private String localizedTitleProduct(String productId) {
		String result = null;
		LLSkuDetails details = _receivedProducts.getSkuDetails(productId);
		if (details != null) {
			result = details.getTitle();
		}
		return result;
	}

	private String localizedDescriptionProduct(String productId) {
		String result = null;
		LLSkuDetails details = _receivedProducts.getSkuDetails(productId);
		if (details != null) {
			result = details.getDescription();
		}
		return result;
	}
	
	//native-methods-start
	public static void LLStoreManagerRegisterCallbacks(ILLLibSetCallback callbackProductRequest,
                                                   ILLLibSetCallback callbackPurchaseSuccess,
                                                   ILLLibSetCallback callbackPurchaseFailed,
                                                   ILLLibSetCallback callbackRestoreComplete)
  {
      getInstance().setCallbacks(callbackProductRequest, callbackPurchaseSuccess, callbackPurchaseFailed, callbackRestoreComplete);
  }
  /**
   * Copies only the first countProductIDs entries; a count larger than the array length throws
   * ArrayIndexOutOfBoundsException.
   */
  public static void LLStoreManagerRequestProducts(String[] productIDs, int countProductIDs)
  {
      ArrayList<String> products = new ArrayList<String> ();

      for (int i = 0; i < countProductIDs; i++)
        products.add(productIDs[i]);

      getInstance().makeProductsRequest(products);
  }
  public static void LLStoreManagerSetConsumableProducts(String[] productIDs, int countProductIDs)
  {
      // The whole array is used, and the given list replaces the earlier consumable set instead of
      // adding to it.
      ArrayList<String> consumableProducts = new ArrayList<String>(Arrays.asList(productIDs));
      getInstance().setConsumableProducts(consumableProducts);
  }
  public static void LLStoreManagerPurchaseProduct(String productId, String rewardId)
  {
    // A null reward becomes an empty string, so the callbacks and the stored purchase info never
    // carry a null reward id.
    if (rewardId == null)
      rewardId = "";
    getInstance().purchaseProduct(productId, rewardId);
  }
  public static boolean LLStoreManagerIsAvailableProduct(String productId)
  {
      return getInstance().isAvailableProduct(productId);
  }
  public static String LLStoreManagerLocalizedPriceProduct(String productId)
  {
      return getInstance().localizedPriceProduct(productId);
  }
  public static String LLStoreManagerLocalizedTitleProduct(String productId)
  {
      return getInstance().localizedTitleProduct(productId);
  }
  public static String LLStoreManagerLocalizedDescriptionProduct(String productId)
  {
      return getInstance().localizedDescriptionProduct(productId);
  }
  public static void LLStoreManagerRestorePurchases()
  {
      getInstance().restorePurchases();
  }
  public static boolean LLStoreManagerCanMakePurchase()
  {
    return getInstance().canMakeRequest();
  }


  //native-methods-finish

	private class CurrentPurchaseInfo {
		String ProductId, RewardId;

	    CurrentPurchaseInfo(String productId, String rewardId) {
	        ProductId = productId;
	        RewardId = rewardId;
	    }
	}

} // end of class LLStoreManager
