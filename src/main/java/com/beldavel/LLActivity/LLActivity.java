/*
 * Hosts the Unity player and passes its lifecycle events on to registered listeners. onCreate
 * publishes the running instance through the static selfInstance and creates the listener list, so
 * other classes can register only after that point. Listeners hear pause and stop before the base
 * class and resume after it. An activity result goes to listeners in order until one claims it.
 */
package com.beldavel.LLActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class LLActivity extends UnityPlayerActivity {
    private static final String TAG = "LLActivity";

    /**
     * Set in onCreate and never cleared; other classes reach the activity through it.
     */
    public static LLActivity selfInstance;

    private List<LLInterfaces.ILLActivityListener> _handlers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "玩更多首发破解游戏上示例网games.example", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        selfInstance = this;
        _handlers = new ArrayList<LLInterfaces.ILLActivityListener>();

        LLCustomDebug.setEnable(false);
        LLCustomDebug.logDebug(TAG, "Start LLActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LLCustomDebug.logDebug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // The first listener that returns true consumes the result, and the base class never sees
        // it.
        for (LLInterfaces.ILLActivityListener obj : _handlers) {
            if (obj.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        for (LLInterfaces.ILLActivityListener obj : _handlers) {
            obj.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LLInterfaces.ILLActivityListener obj : _handlers) {
            obj.onResume();
        }
    }

    @Override
    protected void onStop() {
        for (LLInterfaces.ILLActivityListener obj : _handlers) {
            obj.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A copy, since a handler may remove itself here (LLStoreManager does).
        for (LLInterfaces.ILLActivityListener obj : new ArrayList<LLInterfaces.ILLActivityListener>(_handlers)) {
            obj.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Works only after onCreate has built the list, otherwise it throws NullPointerException; a
     * listener added twice is called twice.
     */
    public void AddHandler(LLInterfaces.ILLActivityListener handler) {
        _handlers.add(handler);
    }

    public void RemoveHandler(LLInterfaces.ILLActivityListener handler) {
        _handlers.remove(handler);
    }
}
