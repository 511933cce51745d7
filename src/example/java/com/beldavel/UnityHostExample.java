/*
 * Drives LLActivity and the plugin managers from a Robolectric test in the way Unity's C# layer
 * would, printing every return value and every callback so the sequence can be read from standard
 * output. The activity is built and resumed before any manager is called. The run then goes
 * through notifications, sharing, banner, interstitial and video ads, tracking, Facebook and
 * Google Play Games sign-in, and the store. Where work is posted to the main looper, the looper is
 * idled before the result is read. Where a call opens a screen for a result, the started intent is
 * taken from the activity's shadow and answered.
 */
package com.beldavel;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLAdmobManager.LLAdmobManager;
import com.beldavel.LLAppLovinManager.LLAppLovinManager;
import com.beldavel.LLAppsflyerManager.LLAppsflyerManager;
import com.beldavel.LLFabricManager.LLFabricManager;
import com.beldavel.LLFacebookManager.LLFacebookManager;
import com.beldavel.LLGoogleAnalyticsManager.LLGoogleAnalyticsManager;
import com.beldavel.LLNotificationManager.LLNotificationManager;
import com.beldavel.LLSharingManager.LLSharingManager;
import com.beldavel.LLSocialGPGS.LLLocalUserGPGS;
import com.beldavel.LLSocialGPGS.LLSocialGPGS;
import com.beldavel.LLStoreManager.LLStoreManager;
import com.beldavel.LLSupersonicManager.LLSupersonicManager;
import com.beldavel.LLTapdaqManager.LLTapdaqManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Does Unity's part and no more: starts LLActivity and calls the entry points as C# does, with
 * callbacks (AndroidJavaProxy in Unity, java.lang.reflect.Proxy here) that print each call.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Builds the callback that C# would pass as an AndroidJavaProxy. Every ILLLibSetCallback
     * overload lands in one handler, which prints the given name and the arguments.
     */
    private static ILLLibSetCallback callback(final String name) {
        return (ILLLibSetCallback) Proxy.newProxyInstance(ILLLibSetCallback.class.getClassLoader(),
                new Class<?>[]{ILLLibSetCallback.class}, (proxy, method, args) -> {
                    // toString, hashCode and equals are answered by the name string. Printing or
                    // hashing a callback therefore does not show up as a callback call.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(name, args);
                    }
                    // args is null for the no-argument OnCallback(), so that form prints "()". The
                    // other forms print the array, so OnCallback(true) prints "[true]".
                    System.out.println("C# " + name + ".OnCallback" + (args == null ? "()" : Arrays.toString(args)));
                    // Every ILLLibSetCallback method returns void, so null is the only value the
                    // handler needs to return.
                    return null;
                });
    }

    private static void print(String call, Object result) {
        System.out.println("C# " + call + " -> " + result);
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, and get() returns that
        // instance. The activity is therefore resumed before the first manager call below.
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        print("LLActivity started", activity);

        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("daily", "1", "Come back", "Your reward waits", "12/31/2030 23:00:00");
        // Cancels with the same key, "daily", that the schedule call above used.
        LLNotificationManager.LLNotificationManagerCancelAllLocalNotificationWithKey("daily");

        LLSharingManager.LLSharingManagerInit();
        print("LLSharingIsDeviceWithBuggedSharing", LLSharingManager.LLSharingIsDeviceWithBuggedSharing());
        // The share, open and dismiss callbacks are given their own names, so each printed line
        // shows which of the three the manager fired.
        LLSharingManager.LLSharingManagerShare(callback("share"), callback("open"), callback("dismiss"), "My score", "https://game.example");
        LLSharingManager.OnLinkOpened(); // what LLSharingChooseReceiver does when the user picks an app
        LLSharingManager.LLSharingOpenInstagramLink("https://instagram.com/somegame");

        // The callbacks are registered before LLAdmobInit, which is the same order the banner test
        // uses.
        LLAdmobManager.LLAdmobRegisterCallbacks(callback("bannerClick"), callback("bannerLoad"));
        // 0 and 1 are ordinals: BannerSize.BannerType and BannerPosition.AdPositionBottom.
        LLAdmobManager.LLAdmobInit("admob-app-id", "banner-unit-id", 0, 1);
        LLAdmobManager.LLAdmobShowBanner();
        // Runs the work posted to the main looper before banner availability is read.
        ShadowLooper.idleMainLooper();
        print("LLAdmobIsBannerAvalaible", LLAdmobManager.LLAdmobIsBannerAvalaible());
        // Also ordinals: 2 is BannerSize.MediumRectangleType and 0 is
        // BannerPosition.AdPositionTop.
        LLAdmobManager.LLAdmobResize(2, 0);
        LLAdmobManager.LLAdmobHideBanner();

        LLAppLovinManager.LLApplovinInit();
        print("LLApplovinIsInterstitialReady", LLAppLovinManager.LLApplovinIsInterstitialReady());
        LLAppLovinManager.LLApplovinShowInterstitial();
        ShadowLooper.idleMainLooper();
        // Video readiness is read only after idling. In the AppLovin test the video becomes ready
        // only once the looper has run.
        print("LLApplovinIsVideoReady", LLAppLovinManager.LLApplovinIsVideoReady());
        LLAppLovinManager.LLApplovinShowVideo(callback("applovinVideoFinish"));

        LLSupersonicManager.LLSupersonicSetInterstitialCallbacks(callback("interstitialPresent"), callback("interstitialDismiss"), callback("interstitialClick"));
        LLSupersonicManager.LLSupersonicSetVideoCallbacks(callback("videoPresent"), callback("videoDismiss"));
        // The interstitial and video callbacks are set before LLSupersonicInit, so they are in
        // place when init runs.
        LLSupersonicManager.LLSupersonicInit("ironsource-app-key");
        LLSupersonicManager.LLSupersonicValidateIntegration();
        print("LLSupersonicGetVersion", LLSupersonicManager.LLSupersonicGetVersion());
        // Idles before ad availability is read, as the banner step does.
        ShadowLooper.idleMainLooper();
        print("LLSupersonicIsInterstitialAvailable", LLSupersonicManager.LLSupersonicIsInterstitialAvailable());
        LLSupersonicManager.LLSupersonicShowInterstitial();
        print("LLSupersonicIsVideoAvailable", LLSupersonicManager.LLSupersonicIsVideoAvailable());
        LLSupersonicManager.LLSupersonicShowVideoAd();
        ShadowLooper.idleMainLooper();

        LLTapdaqManager.LLTapdaqSetCallbacks(callback("tapdaqShow"), callback("tapdaqFinish"));
        LLTapdaqManager.LLTapdaqInit("tapdaq-app-id", "tapdaq-client-key", "level_end", true, false);
        ShadowLooper.idleMainLooper();
        print("LLTapdaqIsInterstitialAvailable", LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        LLTapdaqManager.LLTapdaqShowInterstitial();
        ShadowLooper.idleMainLooper();

        ShadowLog.stream = System.out; // the tracking stand-ins write what they get to the Android log
        LLAppsflyerManager.LLInit("appsflyer-dev-key", true);
        // The count 2 matches the two keys and the two values, which pair by index: level=3 and
        // score=1200.
        LLAppsflyerManager.LLLogRichEvent("level_end", 2, new String[]{"level", "score"}, new String[]{"3", "1200"});
        LLFabricManager.LLFabricManagerInit();
        LLGoogleAnalyticsManager.LLGoogleManagerInit();
        LLGoogleAnalyticsManager.LLGoogleManagerLogEvent("shop", "button");
        LLFacebookManager.LLFacebookLogEvent("level_end", 3, 1, new String[]{"world"}, new String[]{"ice"});
        LLFacebookManager.LLFacebookLogPurchase(1.99, "EUR", 0, null, null);

        // The player signs in on the login screen, which answers OK.
        LLFacebookManager.LLFacebookLoginWithGetData(callback("facebookLogin"), null, null, null, callback("facebookToken"));
        // Takes the intent that the login call started for a result and answers it with RESULT_OK.
        // The activity receives this through onActivityResult, as if the login screen had closed.
        Intent login = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        print("LLFacebookIsLogin", LLFacebookManager.LLFacebookIsLogin());
        LLFacebookManager.LLFacebookGetCurrentUserToken(callback("facebookCurrentToken"));
        LLFacebookManager.LLFacebookLogout(callback("facebookLogout"));

        // The player signs in to Google Play Games on the sign-in screen, which answers OK.
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(callback("gpgsAuthenticate"));
        // Unlike the Facebook login, the looper is idled here before the sign-in intent is read
        // from the activity's shadow.
        ShadowLooper.idleMainLooper();
        Intent signIn = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        print("LLLocalUserGPGSIsAuthenticated", LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());
        print("LLLocalUserGPGSGetServerAuthCode", LLLocalUserGPGS.LLLocalUserGPGSGetServerAuthCode());
        LLSocialGPGS.LLSocialGPGSUnlockAchievement("first_win", callback("unlock"));
        LLSocialGPGS.LLSocialGPGSIncrementAchievement("ten_wins", 1, callback("increment"));
        LLSocialGPGS.LLSocialGPGSSubmitScore(1200, "high_scores", callback("submitScore"));
        LLSocialGPGS.LLSocialGPGSShowAchievementsUI();
        LLSocialGPGS.LLSocialGPGSShowLeaderboardUI();
        LLLocalUserGPGS.LLLocalUserGPGSSignOut();
        // Reads authentication again after sign-out, so the two printed values can be compared.
        print("LLLocalUserGPGSIsAuthenticated", LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());

        // The store console lists one product; the store answers unpaid.
        InAppBillingService.getInstance().addProduct("gems_100", "€0.99", "100 gems", "A bag of gems");
        LLStoreManager.LLStoreManagerRegisterCallbacks(callback("productRequest"), callback("purchaseSuccess"),
                callback("purchaseFailed"), callback("restoreComplete"));
        // The count argument matches the array length each time: one consumable product here, two
        // requested SKUs next.
        LLStoreManager.LLStoreManagerSetConsumableProducts(new String[]{"gems_100"}, 1);
        // "unknown_product" is not listed in the billing service, unlike "gems_100", which was
        // added above.
        LLStoreManager.LLStoreManagerRequestProducts(new String[]{"gems_100", "unknown_product"}, 2);
        // LLIabHelper posts its setup and query answers to the main looper. Idling runs them
        // before the product price, title and description are read.
        ShadowLooper.idleMainLooper();
        print("LLStoreManagerCanMakePurchase", LLStoreManager.LLStoreManagerCanMakePurchase());
        print("LLStoreManagerIsAvailableProduct", LLStoreManager.LLStoreManagerIsAvailableProduct("gems_100"));
        print("LLStoreManagerLocalizedPriceProduct", LLStoreManager.LLStoreManagerLocalizedPriceProduct("gems_100"));
        print("LLStoreManagerLocalizedTitleProduct", LLStoreManager.LLStoreManagerLocalizedTitleProduct("gems_100"));
        print("LLStoreManagerLocalizedDescriptionProduct", LLStoreManager.LLStoreManagerLocalizedDescriptionProduct("gems_100"));
        LLStoreManager.LLStoreManagerPurchaseProduct("gems_100", "reward_gems");
        Intent purchase = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // Null data is enough here. LLIabHelper.handleActivityResult takes the outcome from the
        // service's finishPurchase, using only the result code, and never reads the intent.
        Shadows.shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        LLStoreManager.LLStoreManagerRestorePurchases();
        // The last idle lets the restore's posted work run before the test returns.
        ShadowLooper.idleMainLooper();
    }
}
