/*
 * Drives the Facebook manager through LLHost, answering each login screen through the Robolectric
 * activity shadow so the callbacks fire from the activity result. The first test reuses one login
 * list for a whole session, so each assertion sees every call so far. The second test checks the
 * messages written under the AppEventsLogger tag.
 */
package com.beldavel.LLFacebookManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLFacebookManagerTest {
    @Test
    public void loginComesBackThroughTheActivityResultAndLogoutEndsIt() throws Exception {
        LLActivity activity = LLHost.start();
        List<String> login = new ArrayList<>();
        List<String> token = new ArrayList<>();

        LLFacebookManager.LLFacebookLogin(LLHost.callback(login));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no data is expected to report false and leave no token, so a later
        // token query calls nothing.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("false"), login);
        assertFalse(LLFacebookManager.LLFacebookIsLogin());
        LLFacebookManager.LLFacebookGetCurrentUserToken(LLHost.callback(token));
        assertEquals(List.of(), token);

        LLFacebookManager.LLFacebookLoginWithGetData(LLHost.callback(login), null, null, null, LLHost.callback(token));
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("false", "true"), login);
        assertEquals(1, token.size());
        assertTrue(LLFacebookManager.LLFacebookIsLogin());
        LLFacebookManager.LLFacebookGetCurrentUserToken(LLHost.callback(token));
        // Entry 0 came from the login-with-data callback and entry 1 from the later query, so the
        // stored token must be the one handed out at login.
        assertEquals(token.get(0), token.get(1));

        LLFacebookManager.LLFacebookLogin(LLHost.callback(login));
        // Already logged in, a further login starts no screen and reports true at once, which is
        // the third entry asserted below.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        LLFacebookManager.LLFacebookLogout(LLHost.callback(login));
        LLFacebookManager.LLFacebookLogout(LLHost.callback(login));
        // Both logouts write to the same list, yet only one false follows the true, so a logout
        // while logged out is expected to report nothing.
        assertEquals(List.of("false", "true", "true", "false"), login);
        assertFalse(LLFacebookManager.LLFacebookIsLogin());
    }

    @Test
    public void eventsAndPurchasesAreLoggedWithTheirParameters() throws Exception {
        LLHost.start();
        LLFacebookManager.LLFacebookLogEvent("level", 2.0, 1, new String[]{"world"}, new String[]{"ice"});
        LLFacebookManager.LLFacebookLogEvent("tap", 0.0, 0, null, null);
        LLFacebookManager.LLFacebookLogPurchase(1.99, "EUR", 0, null, null);
        // A value that is not a currency code is expected to throw IllegalArgumentException and
        // log nothing.
        assertThrows(IllegalArgumentException.class, () -> LLFacebookManager.LLFacebookLogPurchase(1.99, "coins", 0, null, null));

        // Only the last three messages are compared, so any earlier ones under this tag don't
        // count. A zero parameter count with null arrays gives a message with no Bundle.
        List<String> logged = LLHost.log("AppEventsLogger");
        assertEquals(List.of("logEvent level 2.0 Bundle[{world=ice}]", "logEvent tap 0.0", "logPurchase 1.99 EUR"),
                logged.subList(logged.size() - 3, logged.size()));
    }
}
