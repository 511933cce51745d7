/*
 * Checks the banner through the PopupWindow it is shown in. The checks cover load reporting, size
 * in dp, gravity for the asked position, click reporting, resizing while shown or hidden, and
 * failing to load without a unit id.
 */
package com.beldavel.LLAdmobManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLAdmobManagerTest {
    private LLActivity activity;
    private final List<String> clicks = new ArrayList<>();
    private final List<String> loads = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Each test starts a fresh activity and registers the click and load callbacks before
        // LLAdmobInit.
        activity = LLHost.start();
        LLAdmobManager.LLAdmobRegisterCallbacks(LLHost.callback(clicks), LLHost.callback(loads));
    }

    /**
     * The banner is read as the application's latest popup window, so a new window after a resize
     * would show up here.
     */
    private PopupWindow popup() {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /**
     * Converts dp to pixels with rounding. At density 1.5, 50 dp gives Math.round(75.0) = 75
     * pixels.
     */
    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    @Test
    public void bannerLoadsShowsWhereAskedHidesResizesAndReportsClicks() {
        LLAdmobManager.LLAdmobInit("app-id", "unit-id", BannerSize.BannerType.ordinal(), BannerPosition.AdPositionBottom.ordinal());
        LLAdmobManager.LLAdmobShowBanner();
        LLHost.idle();

        assertEquals(List.of("true"), loads);
        assertTrue(LLAdmobManager.LLAdmobIsBannerAvalaible());
        assertTrue(popup().isShowing());
        // BannerType is expected to be 320 by 50 dp.
        assertEquals(dp(320), popup().getWidth());
        assertEquals(dp(50), popup().getHeight());
        // The gravity lives on the layout params of the popup's root view.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);

        popup().getContentView().performClick();
        // One click on the content view should produce exactly one record in clicks.
        assertEquals(List.of(""), clicks);

        // MediumRectangleType is expected to be 250 dp high, with the popup still showing after
        // the resize.
        LLAdmobManager.LLAdmobResize(BannerSize.MediumRectangleType.ordinal(), BannerPosition.AdPositionTopLeft.ordinal());
        LLHost.idle();
        assertTrue(popup().isShowing());
        assertEquals(dp(250), popup().getHeight());

        LLAdmobManager.LLAdmobHideBanner();
        LLHost.idle();
        assertFalse(popup().isShowing());
        // Kept to check that a resize while hidden reuses the same popup and leaves it hidden,
        // while the banner still counts as available.
        PopupWindow hidden = popup();
        LLAdmobManager.LLAdmobResize(BannerSize.BannerType.ordinal(), BannerPosition.AdPositionTop.ordinal());
        LLHost.idle();
        assertTrue(LLAdmobManager.LLAdmobIsBannerAvalaible());
        assertEquals(hidden, popup());
        assertFalse(popup().isShowing());
    }

    @Test
    public void bannerWithoutUnitIdFailsToLoadAndIsNotAvailable() {
        // An empty unit id is expected to report a failed load, recorded as "false", and leave the
        // banner unavailable.
        LLAdmobManager.LLAdmobInit("app-id", "", BannerSize.BannerType.ordinal(), BannerPosition.AdPositionTop.ordinal());
        LLAdmobManager.LLAdmobShowBanner();
        LLHost.idle();

        assertEquals(List.of("false"), loads);
        assertFalse(LLAdmobManager.LLAdmobIsBannerAvalaible());
    }
}
