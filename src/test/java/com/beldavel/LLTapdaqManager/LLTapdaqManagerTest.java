/*
 * Tests the Tapdaq interstitial flow in one sequence. Init missing either the id or the key is
 * expected to load nothing, while full credentials load an ad. Showing it runs the show and finish
 * callbacks before a new ad loads.
 */
package com.beldavel.LLTapdaqManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldavel.LLHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLTapdaqManagerTest {
    @Test
    public void interstitialLoadsShowsReloadsAndReportsAFailedLoad() throws Exception {
        LLHost.start();
        List<String> show = new ArrayList<>();
        List<String> finish = new ArrayList<>();
        LLTapdaqManager.LLTapdaqSetCallbacks(LLHost.callback(show), LLHost.callback(finish));

        // Each init lacks one of the two credentials, so the interstitial stays unavailable even
        // after idling.
        LLTapdaqManager.LLTapdaqInit("app-id", "", "level_end", true, false);
        LLTapdaqManager.LLTapdaqInit("", "client-key", "level_end", true, false);
        LLHost.idle();
        assertFalse(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());

        LLTapdaqManager.LLTapdaqInit("app-id", "client-key", "level_end", true, false);
        LLHost.idle();
        assertTrue(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());

        LLTapdaqManager.LLTapdaqShowInterstitial();
        // Running a single task lets the show callbacks run before the reload, so unavailability
        // can be seen in between. The full idle that follows loads the next ad.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(List.of("true"), show);
        assertEquals(List.of(""), finish);
        assertFalse(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        LLHost.idle();
        assertTrue(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());

        // The SDK keeps its first config, so a placement that it never registered fails to load.
        LLTapdaqManager.LLTapdaqInit("app-id", "client-key", "unregistered", true, false);
        LLHost.idle();
        assertFalse(LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        // The failed load reports false through the show callback.
        assertEquals(List.of("true", "false"), show);
    }
}
