/*
 * Two helpers: a check that some network is active and connected, and a way to show a url in a
 * FullDialog on Global.gameContext.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {
	public static boolean isNetWorking(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * A full-screen dialog with a WebView on the url; listener may be null.
	 */
	public static void showWebViewByDialog(String url, DialogInterface.OnDismissListener listener) {
		// Needs Global.gameContext set and a call from the main thread, since the dialog is built
		// and shown right here.
		FullDialog dialog = new FullDialog(Global.gameContext, url);
		dialog.setOnDismissListener(listener);
		dialog.show();
	}
}
