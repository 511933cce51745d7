/*
 * Tests the sharing manager against Robolectric's package manager and activity shadows. offer
 * registers share targets, and each share call starts a chooser for result. The test unpacks the
 * chooser's extras to see the target intent, the initial intents and the result sender. LLHost
 * records opened when the chooser starts, shared when a target is picked, and dismissed when the
 * chooser is cancelled.
 */
package com.beldavel.LLSharingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLSharingManagerTest {
    private LLActivity activity;
    private final List<String> shared = new ArrayList<>();
    private final List<String> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = LLHost.start();
    }

    /**
     * Registers an app that answers ACTION_SEND with the given MIME type. Its label and package
     * are the same string, and its activity name is the package plus .Share.
     */
    private void offer(String type, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.nonLocalizedLabel = packageName;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    @Test
    public void shareOffersOnlyListedAppsAndReportsTheChosenOne() throws Exception {
        offer("*/*", "com.whatsapp");
        // Only com.whatsapp is expected among the initial intents, so an app outside the manager's
        // list is left out even though it handles the intent.
        offer("*/*", "com.example.unlisted");
        LLSharingManager.LLSharingManagerShare(LLHost.callback(shared), LLHost.callback(opened), null, "My score", "https://game.example", png());

        assertEquals(List.of("true"), opened);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", target.getType());
        assertNotNull(target.getParcelableExtra(Intent.EXTRA_STREAM));
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, offered.length);
        assertEquals("com.whatsapp", ((Intent) offered[0]).getComponent().getPackageName());

        // The chooser carries an IntentSender under the chooser-result extra. Sending it acts as a
        // pick, and after the looper runs, the shared callback gets 0.
        IntentSender chosen = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        chosen.sendIntent(activity, 0, new Intent(), null, null);
        LLHost.idle();
        assertEquals(List.of("0"), shared);
    }

    /**
     * Encodes a 2x2 ARGB bitmap as PNG at quality 100, giving a small valid image for the share
     * calls.
     */
    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void withNoRoomForTheImageTheTextIsSharedAndClosingTheChooserIsReported() {
        // Registers FullMediaStore under the MediaStore authority, so storing the image yields no
        // Uri and the share is expected to fall back to text only.
        Robolectric.buildContentProvider(FullMediaStore.class).create(MediaStore.AUTHORITY);
        offer("*/*", "com.whatsapp");
        List<String> dismissed = new ArrayList<>();
        LLSharingManager.LLSharingManagerShare(LLHost.callback(shared), LLHost.callback(opened), LLHost.callback(dismissed), "My score", "https://game.example", png());

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Text and link are joined by the platform line separator, and neither the target nor the
        // offered app's intent carries a stream.
        assertEquals("My score" + System.lineSeparator() + "https://game.example", target.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(target.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(Intent.EXTRA_STREAM));

        // Cancelling the chooser calls dismissed once with no arguments, which is recorded as an
        // empty string, and never calls shared.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), shared);
        assertEquals(List.of(""), dismissed);
    }

    /** A media store that takes no new image, as on a full device. */
    public static class FullMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returning null from insert is what leaves the image with nowhere to go.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void utf16BytesShareTheSameText() {
        // This overload takes the text as bytes. UTF-16 bytes with their byte-order mark must
        // decode to the same text, and with no image the type is text/plain.
        LLSharingManager.LLSharingManagerShare(LLHost.callback(shared), LLHost.callback(opened), null,
                "Très bien".getBytes(StandardCharsets.UTF_16), "https://game.example");

        Intent target = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Très bien" + System.lineSeparator() + "https://game.example", target.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", target.getType());
    }

    @Test
    public void instagramLinkFallsBackToTheWebAddressWithoutTheApp() {
        // With no Instagram app to handle it, the link is expected to open as a web address, with
        // https turned into http and the trailing slash dropped.
        LLSharingManager.LLSharingOpenInstagramLink("https://instagram.com/somegame/");
        assertEquals("http://instagram.com/somegame", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
