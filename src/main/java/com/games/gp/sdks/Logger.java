/*
 * Static logging under one tag. e always reaches the system log. The debug flag starts true, so d
 * and i are written until initLog replaces the flag with the app's debuggable bit.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {
	private static final String TAG = "Unity";
	// d and i are written only when the app is debuggable
	private static boolean isDebug = true;

	public static void initLog(Context context) {
		isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
