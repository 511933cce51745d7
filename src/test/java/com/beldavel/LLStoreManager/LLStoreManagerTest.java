/*
 * Tests the store manager against the billing service singleton. A test lists products with
 * addProduct, requests them, and answers each purchase screen by hand. Every test starts a new
 * activity and registers four recording callbacks first. The service stays unpaid unless a test
 * turns payment on, and @After turns it off again.
 */
package com.beldavel.LLStoreManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLHost;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The restore test destroys the activity, which ends the store manager, so it runs last. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LLStoreManagerTest {
    /**
     * getInstance always returns the same static instance, so products and owned purchases added
     * by one test stay on it; only the pays flag is reset after each test.
     */
    private final InAppBillingService store = InAppBillingService.getInstance();
    private LLActivity activity;
    private final List<String> requested = new ArrayList<>();
    private final List<String> succeeded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private final List<String> restored = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = LLHost.start();
        LLStoreManager.LLStoreManagerRegisterCallbacks(LLHost.callback(requested), LLHost.callback(succeeded),
                LLHost.callback(failed), LLHost.callback(restored));
        // Runs whatever registration posted to the main looper before the test begins.
        LLHost.idle();
    }

    @After
    public void unpaid() {
        store.setPaysPurchases(false);
    }

    private void request(String... productIDs) {
        LLStoreManager.LLStoreManagerRequestProducts(productIDs, productIDs.length);
        LLHost.idle();
    }

    private void answerPurchaseScreen() {
        // Expects the purchase screen under request code 5000 and answers RESULT_OK with no data,
        // then idles so the outcome reaches the callbacks.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5000, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        LLHost.idle();
    }

    @Test
    public void aRequestMadeWhileAnotherRunsIsQueuedAndRunsAfterIt() {
        store.addProduct("gold", "€1.99", "Gold", "A pile of gold");
        request("gold");
        LLStoreManager.LLStoreManagerRestorePurchases();
        LLStoreManager.LLStoreManagerPurchaseProduct("gold", "r");
        // Restore is still running when the purchase is asked for, so no screen starts until the
        // looper idles. Unpaid, the purchase then fails with its id and payload.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        LLHost.idle();
        answerPurchaseScreen();
        assertEquals(List.of("gold,r"), failed);
    }

    @Test
    public void productRequestReportsEachIdAndTheAvailableProductsDetails() {
        store.addProduct("gems", "€0.99", "100 gems", "A bag of gems");
        request("gems", "no_such_product");

        // Product results may arrive in any order, so they are compared as a set: known ids report
        // true and unknown ones false.
        assertEquals(Set.of("gems,true", "no_such_product,false"), Set.copyOf(requested));
        assertTrue(LLStoreManager.LLStoreManagerCanMakePurchase());
        assertTrue(LLStoreManager.LLStoreManagerIsAvailableProduct("gems"));
        assertFalse(LLStoreManager.LLStoreManagerIsAvailableProduct("no_such_product"));
        assertEquals("€0.99", LLStoreManager.LLStoreManagerLocalizedPriceProduct("gems"));
        assertEquals("100 gems", LLStoreManager.LLStoreManagerLocalizedTitleProduct("gems"));
        assertEquals("A bag of gems", LLStoreManager.LLStoreManagerLocalizedDescriptionProduct("gems"));

        // Buying an unknown product fails at once with its id and payload and starts no screen.
        LLStoreManager.LLStoreManagerPurchaseProduct("no_such_product", "reward");
        assertEquals(List.of("no_such_product,reward"), failed);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void purchasesFailUnpaidSucceedPaidAndAnOwnedItemIsRepurchased() {
        store.addProduct("coins", "€0.49", "Coins", "A handful of coins");
        store.addProduct("no_ads", "€2.99", "No ads", "Removes the ads");
        // Marks coins as consumable, so each paid coins purchase is used up and can be bought
        // again, while no_ads stays owned.
        LLStoreManager.LLStoreManagerSetConsumableProducts(new String[]{"coins"}, 1);
        request("coins", "no_ads");

        LLStoreManager.LLStoreManagerPurchaseProduct("coins", "r1");
        answerPurchaseScreen();
        assertEquals(List.of("coins,r1"), failed);

        store.setPaysPurchases(true);
        LLStoreManager.LLStoreManagerPurchaseProduct("coins", "r2");
        answerPurchaseScreen();
        LLStoreManager.LLStoreManagerPurchaseProduct("coins", "r3");
        answerPurchaseScreen();
        LLStoreManager.LLStoreManagerPurchaseProduct("no_ads", "r4");
        answerPurchaseScreen();
        LLStoreManager.LLStoreManagerPurchaseProduct("no_ads", "r5");
        // A second purchase of the owned no_ads starts no screen. It succeeds at once with an
        // empty payload and the third value true, as the last entry shows.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("coins,r2,false,false", "coins,r3,false,false", "no_ads,r4,false,false", "no_ads,,true,false"), succeeded);
    }

    @Test
    public void restoreReportsOwnedProductsThenFailsOnceTheStoreIsGone() {
        store.addProduct("level_pack", "€4.99", "Level pack", "Ten more levels");
        request("level_pack");
        store.setPaysPurchases(true);
        LLStoreManager.LLStoreManagerPurchaseProduct("level_pack", "r");
        answerPurchaseScreen();

        LLStoreManager.LLStoreManagerRestorePurchases();
        LLHost.idle();
        // Restore reports the owned product through the success callback with the fourth value
        // true, then calls restored with true.
        assertTrue(succeeded.contains("level_pack,,false,true"));
        assertEquals(List.of("true"), restored);

        // After onDestroy ends the store manager, restore reports false at once and purchases can
        // no longer be made.
        activity.onDestroy();
        LLStoreManager.LLStoreManagerRestorePurchases();
        assertEquals(List.of("true", "false"), restored);
        assertFalse(LLStoreManager.LLStoreManagerCanMakePurchase());
    }
}
