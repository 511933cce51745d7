/*
 * Checks that after init a logged event reaches the FA log tag as one select_content event, whose
 * bundle carries the two arguments as name and value.
 */
package com.beldavel.LLGoogleAnalyticsManager;

import static org.junit.Assert.assertEquals;

import com.beldavel.LLHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLGoogleAnalyticsManagerTest {
    @Test
    public void eventsGoOutAsSelectContentWithNameAndValue() throws Exception {
        LLHost.start();
        LLGoogleAnalyticsManager.LLGoogleManagerInit();
        LLGoogleAnalyticsManager.LLGoogleManagerLogEvent("shop", "button");
        assertEquals(List.of("logEvent select_content Bundle[{name=shop, value=button}]"), LLHost.log("FA"));
    }
}
