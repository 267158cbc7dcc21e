/*
 * Holds the game's callback and the mail listener statically; each forwarder drops its call while
 * mInf is null.
 */
package com.games.gp.sdks.account;

public class SDKCallbacks {
	public static SDKCallbackInf mInf = null;
	public static MailCloseListener mMailListener = null;

	public static void onGotCDKey(String json) {
		if (mInf != null) {
			mInf.onGotCDKey(json);
		}
	}

	public static void onGotPackListData(String json) {
		if (mInf != null) {
			mInf.onGotPackListData(json);
		}
	}
}
