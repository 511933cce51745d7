/*
 * Checks that initialising the Fabric manager after LLHost.start writes exactly one message under
 * the Fabric log tag, naming the Crashlytics and Answers kits and debuggable false.
 */
package com.beldavel.LLFabricManager;

import static org.junit.Assert.assertEquals;

import com.beldavel.LLHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLFabricManagerTest {
    @Test
    public void initStartsFabricWithCrashlyticsAndAnswers() throws Exception {
        LLHost.start();
        LLFabricManager.LLFabricManagerInit();
        assertEquals(List.of("started with kits [Crashlytics, Answers], debuggable false"), LLHost.log("Fabric"));
    }
}
