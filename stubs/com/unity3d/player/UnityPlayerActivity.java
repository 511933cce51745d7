/*
 * Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity. The Unity engine is not
 * rebuilt here; LLActivity extends this so it can start without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
