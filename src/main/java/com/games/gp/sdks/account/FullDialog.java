package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * The full page: the server's H5 page in a full-screen WebView.
 */
public class FullDialog extends Dialog {
	public FullDialog(Context context) {
		this(context, "http://api.sdkhost.example:8100/h5?screen=" + (GPSDK.staIshorizontal ? "1" : "2"));
	}

	public FullDialog(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		WebView webView = new WebView(context);
		webView.loadUrl(url);
		setContentView(webView);
	}
}
