/*
 * Tests the Play Games sign-in, achievement and leaderboard calls. Each test starts an activity
 * and signs out in @Before, so sign-in state from an earlier test can't carry over. authenticate
 * starts sign-in, idles the looper so the sign-in screen gets started, and answers it with the
 * chosen result code.
 */
package com.beldavel.LLSocialGPGS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLSocialGPGSTest {
    private LLActivity activity;
    private final List<String> authenticated = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = LLHost.start();
        LLLocalUserGPGS.LLLocalUserGPGSSignOut();
    }

    /** Authenticates; the sign-in screen answers with resultCode. */
    private void authenticate(int resultCode) {
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(LLHost.callback(authenticated));
        // The sign-in screen is started only after the main looper runs, so this idle must come
        // before reading the started activity.
        LLHost.idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen must be started under request code 5102, and the result is delivered
        // back under it.
        assertEquals(5102, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, resultCode, new Intent());
    }

    @Test
    public void signInComesBackThroughTheActivityResultThenIsSilentUntilSignOut() {
        authenticate(Activity.RESULT_CANCELED);
        assertEquals(List.of("false"), authenticated);
        assertFalse(LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());

        authenticate(Activity.RESULT_OK);
        assertEquals(List.of("false", "true"), authenticated);
        assertTrue(LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());
        String code = LLLocalUserGPGS.LLLocalUserGPGSGetServerAuthCode();
        assertFalse(code.isEmpty());

        // Once signed in, a further authenticate starts no screen and reports true at once. Each
        // call is expected to bring a fresh server auth code, so it differs from the one read
        // before.
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(LLHost.callback(authenticated));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("false", "true", "true"), authenticated);
        assertNotEquals(code, LLLocalUserGPGS.LLLocalUserGPGSGetServerAuthCode());

        LLLocalUserGPGS.LLLocalUserGPGSSignOut();
        assertFalse(LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());
    }

    @Test
    public void aResolutionAnsweringUnderTheSignInCodeConnectsAgain() {
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(LLHost.callback(authenticated));
        LLHost.idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A RESULT_OK with null data brings no callback but a second screen. Only that second
        // screen, answered with data, reports true.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        LLHost.idle();
        assertEquals(List.of(), authenticated);
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("true"), authenticated);
    }

    @Test
    public void achievementsAndScoresGoThroughOnlyWhenSignedIn() {
        List<String> done = new ArrayList<>();
        LLSocialGPGS.LLSocialGPGSUnlockAchievement("first_win", LLHost.callback(done));
        LLSocialGPGS.LLSocialGPGSIncrementAchievement("ten_wins", 1, LLHost.callback(done));
        LLSocialGPGS.LLSocialGPGSSubmitScore(1200, "high_scores", LLHost.callback(done));
        LLSocialGPGS.LLSocialGPGSShowAchievementsUI();
        LLSocialGPGS.LLSocialGPGSShowLeaderboardUI();
        // Signed out, each of the three actions reports false and neither UI call starts a screen.
        assertEquals(List.of("false", "false", "false"), done);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        authenticate(Activity.RESULT_OK);
        LLSocialGPGS.LLSocialGPGSUnlockAchievement("first_win", LLHost.callback(done));
        LLSocialGPGS.LLSocialGPGSIncrementAchievement("ten_wins", 1, LLHost.callback(done));
        LLSocialGPGS.LLSocialGPGSSubmitScore(1200, "high_scores", LLHost.callback(done));
        // After sign-in the same three calls report true, appended after the three earlier false
        // entries.
        assertEquals(List.of("false", "false", "false", "true", "true", "true"), done);
        LLSocialGPGS.LLSocialGPGSShowAchievementsUI();
        // Both the achievements screen and the leaderboard screen are expected under request code
        // 4999.
        assertEquals(4999, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        LLSocialGPGS.LLSocialGPGSShowLeaderboardUI();
        assertEquals(4999, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
