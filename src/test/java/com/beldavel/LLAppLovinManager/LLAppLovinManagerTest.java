/*
 * Checks that the AppLovin interstitial is ready right after init, but the rewarded video becomes
 * ready only after the main looper runs. Showing the video should call the finish callback and use
 * the video up.
 */
package com.beldavel.LLAppLovinManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldavel.LLHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLAppLovinManagerTest {
    @Test
    public void interstitialIsReadyAfterInitAndRewardedVideoOnceItsPreloadCompletes() throws Exception {
        LLHost.start();
        LLAppLovinManager.LLApplovinInit();
        assertTrue(LLAppLovinManager.LLApplovinIsInterstitialReady());
        LLAppLovinManager.LLApplovinShowInterstitial();

        // Not ready until idling runs the work that init posted to the main looper.
        assertFalse(LLAppLovinManager.LLApplovinIsVideoReady());
        LLHost.idle();
        assertTrue(LLAppLovinManager.LLApplovinIsVideoReady());

        List<String> finished = new ArrayList<>();
        LLAppLovinManager.LLApplovinShowVideo(LLHost.callback(finished));
        // The callback is recorded with no idle in between, so it fires during LLApplovinShowVideo
        // itself. Readiness then drops back to false.
        assertEquals(List.of(""), finished);
        assertFalse(LLAppLovinManager.LLApplovinIsVideoReady());
    }
}
