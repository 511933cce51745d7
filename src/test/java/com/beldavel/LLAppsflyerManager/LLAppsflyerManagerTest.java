/*
 * Checks the lines logged under the AppsFlyer tag. The checks cover the dev key at start, the
 * debug flag as given, and event values paired with keys by index.
 */
package com.beldavel.LLAppsflyerManager;

import static org.junit.Assert.assertEquals;

import com.beldavel.LLHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLAppsflyerManagerTest {
    @Test
    public void tracksWithTheDebugFlagGivenAndPairsKeysWithValuesByIndex() throws Exception {
        LLHost.start();
        LLAppsflyerManager.LLInit("dev-key", true);
        // Keys pair with values by index: item=sword and price=3. The zero-count call with empty
        // arrays expects {}.
        LLAppsflyerManager.LLLogRichEvent("purchase", 2, new String[]{"item", "price"}, new String[]{"sword", "3"});
        LLAppsflyerManager.LLLogRichEvent("open", 0, new String[0], new String[0]);

        // The expected list is exact, including the lines expected twice. Any change in how often
        // a call logs will fail the assertion.
        assertEquals(List.of("startTracking dev-key", "setDebugLog true", "setDebugLog true",
                "trackEvent purchase {item=sword, price=3}", "trackEvent purchase {item=sword, price=3}",
                "trackEvent open {}", "trackEvent open {}"), LLHost.log("AppsFlyer"));

        // Clears the log so the second check sees only the lines written by the second init.
        ShadowLog.clear();
        LLAppsflyerManager.LLInit("dev-key", false);
        assertEquals(List.of("startTracking dev-key", "startTracking dev-key", "setDebugLog false"), LLHost.log("AppsFlyer"));
    }
}
