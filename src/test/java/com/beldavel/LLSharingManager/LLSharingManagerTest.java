package com.beldavel.LLSharingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        offer("*/*", "com.example.unlisted");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        LLSharingManager.LLSharingManagerShare(LLHost.callback(shared), LLHost.callback(opened), null, "My score", "https://game.example", png.toByteArray());

        assertEquals(List.of("true"), opened);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", target.getType());
        assertNotNull(target.getParcelableExtra(Intent.EXTRA_STREAM));
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, offered.length);
        assertEquals("com.whatsapp", ((Intent) offered[0]).getComponent().getPackageName());

        IntentSender chosen = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        chosen.sendIntent(activity, 0, new Intent(), null, null);
        LLHost.idle();
        assertEquals(List.of("0"), shared);
    }

    @Test
    public void utf16BytesShareTheSameText() {
        LLSharingManager.LLSharingManagerShare(LLHost.callback(shared), LLHost.callback(opened), null,
                "Très bien".getBytes(StandardCharsets.UTF_16), "https://game.example");

        Intent target = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Très bien" + System.lineSeparator() + "https://game.example", target.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", target.getType());
    }

    @Test
    public void instagramLinkFallsBackToTheWebAddressWithoutTheApp() {
        LLSharingManager.LLSharingOpenInstagramLink("https://instagram.com/somegame/");
        assertEquals("http://instagram.com/somegame", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
