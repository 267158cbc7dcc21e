// Stand-in for the Unity engine's player activity, which hosts the game; the SDK's activity extends it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
