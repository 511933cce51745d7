package com.beldavel.LLActivity.util;

import android.content.Intent;

public class LLInterfaces {
    /** Receives what LLActivity forwards: activity results and lifecycle events. */
    public interface ILLActivityListener {
        /** Returns true when it took the result, so the handlers after it do not see it. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Every handler still registered gets each lifecycle call, in the order it was added.
         */
        void onPause();

        void onResume();

        void onStop();

        void onDestroy();
    }
}
