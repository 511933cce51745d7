/*
 * Opens a share chooser for text, a link and an optional image, offering extra targets only from a
 * list of allowed apps, and reports progress through caller callbacks; it also opens Instagram
 * profile links. The single instance registers its activity listener with LLActivity.selfInstance
 * when it is created, so that activity must exist before any static entry point runs. A share call
 * stores the three callbacks, builds the chooser, fires the open callback and starts the chooser
 * for a result. On API 22 and up, the chosen target goes to LLSharingChooseReceiver. Below that,
 * the listener's onPause and onActivityResult decide when the share callback fires. Either path
 * fires dismiss when the chooser result returns.
 */
package com.beldavel.LLSharingManager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LLSharingManager {
    private static final String TAG = "LLSharingManager";
    private static String shareUrl;
    /**
     * Cleared just before the fallback chooser starts and set by every onPause; onActivityResult
     * reads it to decide whether the share callback fires.
     */
    boolean wasPaused;
    /**
     * Two request codes let onActivityResult tell the API 22+ chooser apart from the older
     * fallback chooser.
     */
    private final int REQUEST_CODE = 1100;
    private final int REQUEST_CODE_MY_PICK = 1101;
    /**
     * Each share call overwrites these callbacks, and they are kept after the chooser closes.
     */
    private ILLLibSetCallback _callbackShare;
    private ILLLibSetCallback _callbackOpen;
    private ILLLibSetCallback _callbackDismiss;

    private LLSharingManager() {
        LLCustomDebug.logDebug(TAG, "Start LLSharingManager");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    private static LLSharingManager getInstance() {
        return LLSharingManager.Singleton.getInstance();
    }

    private void initialize() {

        LLCustomDebug.logDebug(TAG, "LLSharingManager initialize");
    }

    /**
     * callbackOpen is called without a null check, so it must be non-null; callbackDismiss may be
     * null, and callbackShare is only called later from the listener or OnLinkOpened.
     */
    private void share(final ILLLibSetCallback callbackShare, final ILLLibSetCallback callbackOpen, final ILLLibSetCallback callbackDismiss, String text, String shareUrl, byte[] imageData) {
        _callbackShare = callbackShare;
        _callbackOpen = callbackOpen;
        _callbackDismiss = callbackDismiss;
        LLSharingManager.shareUrl = shareUrl;
        // Text and link are joined by the platform line separator, so "Try this" and a link become
        // two lines; a null link is appended as the text "null".
        String finalText = text + System.lineSeparator() + shareUrl;
        Bitmap bmp = null;
        if (imageData != null) {
            // decodeByteArray returns null for bytes it cannot decode, and the share then
            // continues as text only.
            bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        List<String> appNames = new ArrayList<>();
        Intent plusIntent = new Intent();
        plusIntent.setPackage("com.google.android.apps.plus");
        plusIntent.setAction(Intent.ACTION_SEND);
        plusIntent.putExtra(Intent.EXTRA_TEXT, finalText);
        String type = "text/plain";
        if (bmp != null) {
            type = "*/*";
        }
        plusIntent.setType(type);

        if (bmp != null) {
            String path = MediaStore.Images.Media.insertImage(getCurrentActivity().getContentResolver(), bmp, "title", null);
            // A failed insert gives no path, and the text is shared without the image.
            if (path != null) {
                Uri imageUri = Uri.parse(path);
                plusIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
        }

        PackageManager pm = getCurrentActivity().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);

        final List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<Intent> finalIntents = new ArrayList<Intent>();
        // Add default sms package for the current device
        appNames.add(Telephony.Sms.getDefaultSmsPackage(getCurrentActivity()));

        // The allowed packages are the device's default SMS app, which is null when none is set,
        // plus every entry of the app_names string-array resource.
        String[] array = getCurrentActivity().getResources().getStringArray(R.array.app_names);

        appNames.addAll(Arrays.asList(array));

        for (int i = 0; i < resInfo.size(); i++) {

            // Extract the package, app name and icon data.
            ResolveInfo ri = resInfo.get(i);
            // Each resolved activity whose package is allowed gets its own intent, so an app with
            // two matching activities appears twice.
            String packageName = ri.activityInfo.packageName;

            if (appNames.contains(packageName)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, finalText);
                intent.setType(type);

                if (bmp != null) {
                    // The image is inserted into the media store again for each matching app, so
                    // each intent carries its own copy.
                    String path = MediaStore.Images.Media.insertImage(getCurrentActivity().getContentResolver(), bmp, "title", null);
                    if (path != null) {
                        Uri imageUri = Uri.parse(path);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }
                }

                // Passing the package as the source lets the chooser load the app's own label and
                // icon for this entry.
                finalIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

            }
        }

        Intent[] extraIntents = finalIntents.toArray(new Intent[finalIntents.size()]);

        // We will open chooser dialog
        _callbackOpen.OnCallback(true);
        // share
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            // From API 22, createChooser takes an IntentSender, and the system broadcasts the
            // chosen component through it; FLAG_CANCEL_CURRENT replaces any PendingIntent left
            // from an earlier share.
            Intent receiverIntent = new Intent(getCurrentActivity(), LLSharingChooseReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getCurrentActivity(), 0, receiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            IntentSender intentSender = pendingIntent.getIntentSender();

            Intent chooser = Intent.createChooser(plusIntent, "Share via", intentSender);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            getCurrentActivity().startActivityForResult(chooser, REQUEST_CODE);
        } else {

            // Older versions report no pick, so wasPaused is reset before starting, and the
            // listener treats a later pause as the pick.
            Intent chooser = Intent.createChooser(plusIntent, "Share via");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            wasPaused = false;
            getCurrentActivity().startActivityForResult(chooser, REQUEST_CODE_MY_PICK);//чтоб словить момент выбора
        }
    }

    private void share(final ILLLibSetCallback callbackShare, final ILLLibSetCallback callbackOpen, final ILLLibSetCallback callbackDismiss, byte[] textData, String shareUrl, byte[] imageData) {
        // UTF-16 decoding takes the byte order from a leading byte-order mark and reads big-endian
        // when there is none.
        String text = new String(textData, StandardCharsets.UTF_16);
        share(callbackShare, callbackOpen, callbackDismiss, text, shareUrl, imageData);
    }


    private void openInstagramLink(String link) {
        Intent intent = getInstagramIntent(link);
        // Falls back to the web profile address when no activity can handle the app intent.
        if (!isInstagramIntentAvailable(getCurrentActivity(), intent)) {
            String url = link;
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            intent = new Intent(Intent.ACTION_VIEW);
            String instagramUserName = url.substring(url.lastIndexOf("/") + 1);
            intent.setData(Uri.parse("http://instagram.com/" + instagramUserName));
        }

        getCurrentActivity().startActivity(intent);
    }

    private boolean isInstagramIntentAvailable(Context ctx, Intent targetedShareIntent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(targetedShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Strips one trailing slash and keeps the text after the last slash, so a link ending in
     * "/someuser/" yields "someuser" after the app's /_u/ path; a link with no slash is used
     * whole.
     */
    private Intent getInstagramIntent(String link) {
        String url = link;
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String instagramUserName = url.substring(url.lastIndexOf("/") + 1);
        intent.setData(Uri.parse("http://instagram.com/_u/" + instagramUserName));
        intent.setPackage("com.instagram.android");
        return intent;
    }

    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
            wasPaused = true;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // The share fires only for the fallback chooser, and only when the activity was paused
            // after it opened; either chooser's result, once it is closed, reports the dismissal.
            if (requestCode == REQUEST_CODE_MY_PICK && wasPaused) {
                //if activity resumed
                _callbackShare.OnCallback(0);
                // Cleared so that a later result does not report another share without a new
                // pause.
                wasPaused = false;
            }
            if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_MY_PICK) && _callbackDismiss != null) {
                _callbackDismiss.OnCallback();
            }
            return false;
        }
    };

    /**
     * Fires the latest share call's callback with 0, and does nothing if share has never run.
     */
    public static void OnLinkOpened() {
        if (getInstance()._callbackShare != null) {
            getInstance()._callbackShare.OnCallback(0);
        }
    }

    /**
     * Compares case-sensitively against three spellings of each name, so any other casing returns
     * false.
     */
    public static boolean IsDeviceWithBuggedSharing() {
        return Build.MANUFACTURER.equals("huawei") || Build.MANUFACTURER.equals("Huawei") || Build.MANUFACTURER.equals("HUAWEI") ||
                Build.MANUFACTURER.equals("Xiaomi") || Build.MANUFACTURER.equals("xiaomi") || Build.MANUFACTURER.equals("XIAOMI");
    }

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    public LLInterfaces.ILLActivityListener getActivityListener() {
        return _activityListener;
    }

    /*
     Main Methods for external call
     */

    public static void LLSharingManagerShare(ILLLibSetCallback callbackShare, ILLLibSetCallback callbackOpen, ILLLibSetCallback callbackDismiss, String text, String shareUrl) {
        getInstance().share(callbackShare, callbackOpen, callbackDismiss, text, shareUrl, null);
    }

    public static void LLSharingManagerShare(ILLLibSetCallback callbackShare, ILLLibSetCallback callbackOpen, ILLLibSetCallback callbackDismiss, byte[] textData, String shareUrl) {
        getInstance().share(callbackShare, callbackOpen, callbackDismiss, textData, shareUrl, null);
    }

    public static void LLSharingManagerShare(ILLLibSetCallback callbackShare, ILLLibSetCallback callbackOpen, ILLLibSetCallback callbackDismiss, String text, String shareUrl, byte[] imageData) {
        getInstance().share(callbackShare, callbackOpen, callbackDismiss, text, shareUrl, imageData);
    }

    public static void LLSharingOpenInstagramLink(String link) {
        getInstance().openInstagramLink(link);
    }

    public static void LLSharingManagerInit() {
        getInstance().initialize();
    }

    public static boolean LLSharingIsDeviceWithBuggedSharing() {
        return IsDeviceWithBuggedSharing();
    }

    private static class Singleton {
        private static final LLSharingManager INSTANCE = new LLSharingManager();

        private static LLSharingManager getInstance() {
            return INSTANCE;
        }

    }
}
