// Stand-in for Facebook's share SDK (its servers can't be reached): show() starts a share activity
// (ACTION_SEND with the quote and the link) for result under the registered request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private final Activity activity;
	private int requestCode;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback, int requestCode) {
		this.requestCode = requestCode;
		manager.register(requestCode, callback);
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content.quote + " " + content.contentUrl);
		activity.startActivityForResult(intent, requestCode);
	}
}
