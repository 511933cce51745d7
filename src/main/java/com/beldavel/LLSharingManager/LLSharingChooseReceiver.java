package com.beldavel.LLSharingManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The share chooser fires this receiver when the user picks an app. */
public class LLSharingChooseReceiver extends BroadcastReceiver {
    /**
     * Any broadcast here counts as the link being opened. The intent's contents are not read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LLSharingManager.OnLinkOpened();
    }
}
