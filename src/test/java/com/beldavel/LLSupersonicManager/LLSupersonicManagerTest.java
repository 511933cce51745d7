/*
 * Tests the ironSource ad manager in one sequence. Callbacks are set first, then init with an
 * empty key is expected to leave both ads unavailable and their show calls silent. Init with a key
 * makes both ads available, and the recorded lists show what each show call reports.
 */
package com.beldavel.LLSupersonicManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldavel.LLHost;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLSupersonicManagerTest {
    @Test
    public void interstitialAndVideoShowOnceAvailableAndReportTheirCallbacks() throws Exception {
        LLHost.start();
        List<String> present = new ArrayList<>();
        List<String> dismiss = new ArrayList<>();
        List<String> videoPresent = new ArrayList<>();
        List<String> videoDismiss = new ArrayList<>();
        LLSupersonicManager.LLSupersonicSetInterstitialCallbacks(LLHost.callback(present), LLHost.callback(dismiss), null);
        LLSupersonicManager.LLSupersonicSetVideoCallbacks(LLHost.callback(videoPresent), LLHost.callback(videoDismiss));

        // An empty key is expected to load nothing, so the show calls below must not reach any
        // callback.
        LLSupersonicManager.LLSupersonicInit("");
        LLSupersonicManager.LLSupersonicFetchInterstitial();
        LLHost.idle();
        assertFalse(LLSupersonicManager.LLSupersonicIsInterstitialAvailable());
        assertFalse(LLSupersonicManager.LLSupersonicIsVideoAvailable());
        LLSupersonicManager.LLSupersonicShowInterstitial();
        LLSupersonicManager.LLSupersonicShowVideoAd();
        LLHost.idle();
        assertEquals(List.of(), present);
        assertEquals(List.of(), videoPresent);

        LLSupersonicManager.LLSupersonicInit("app-key");
        LLHost.idle();
        assertTrue(LLSupersonicManager.LLSupersonicIsInterstitialAvailable());
        assertTrue(LLSupersonicManager.LLSupersonicIsVideoAvailable());
        LLSupersonicManager.LLSupersonicShowInterstitial();
        LLHost.idle();
        assertEquals(List.of("true"), present);
        assertEquals(List.of(""), dismiss);
        // After the interstitial closes, another is expected to be available again without any
        // further call.
        assertTrue(LLSupersonicManager.LLSupersonicIsInterstitialAvailable());

        LLSupersonicManager.LLSupersonicShowVideoAd();
        LLHost.idle();
        assertEquals(List.of("true"), videoPresent);
        // A finished video reports true to both video callbacks.
        assertEquals(List.of("true"), videoDismiss);

        // The SDK reports a video that the player closed before its reward.
        Field listener = IronSource.class.getDeclaredField("sRewardedVideoListener");
        listener.setAccessible(true);
        // Reads the SDK's static rewarded-video listener by reflection and calls it directly, so
        // the manager's handling of a close without a reward is reached without showing an ad.
        RewardedVideoListener sdk = (RewardedVideoListener) listener.get(null);
        sdk.onRewardedVideoAdOpened();
        sdk.onRewardedVideoAdClosed();
        assertEquals(List.of("true", "false"), videoDismiss);
    }
}
