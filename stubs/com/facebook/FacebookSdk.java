// Stand-in for Facebook's share SDK: its start-up, which here needs no server.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	private static boolean initialized = false;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setAutoLogAppEventsEnabled(boolean enabled) {
		// the stand-in sends no app events
	}

	public static void sdkInitialize(Context context, int requestCodeOffset, InitializeCallback callback) {
		initialized = true;
		if (callback != null) {
			callback.onInitialized();
		}
	}
}
