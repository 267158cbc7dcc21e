// Stand-in for the Unity engine: a message to a game object is written to the log (tag "Unity"),
// where a run or a test reads what the game would have got.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}
