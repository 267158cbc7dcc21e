/*
 * Builds a full-screen dialog in code: a title, a scrolling list of mails and a close button. On
 * construction a worker thread fetches the mails, marks all of them read and counts the unread
 * ones. It then posts back to the main looper to add one text row per mail and report the count to
 * the game. Dismissing the dialog in any way calls the mail listener if one is set.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's mails and marks them read; the game hears the new count, and the mail listener
 * hears the close.
 */
public class MailDialog extends Dialog {
	private final LinearLayout mList;

	public MailDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText("Mail");
		title.setTextSize(22);
		title.setTextColor(Color.WHITE);
		root.addView(title);
		ScrollView scroll = new ScrollView(context);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mList);
		// Height 0 with weight 1 gives the scroll area all space left between the title and the
		// button, so the button stays on screen however many mails there are.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		Button btnClose = new Button(context);
		btnClose.setText("Close");
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(btnClose);
		setContentView(root);

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (SDKCallbacks.mMailListener != null) {
					SDKCallbacks.mMailListener.onMailClose();
				}
			}
		});

		// Made on the constructing thread but bound to the main looper, because the rows may only
		// be added to views from the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final JSONArray mails = MailBiz.getInstance().getMails();
				MailBiz.getInstance().setRead(mails);
				// Counted after setRead on the same list, so each listed id is already in the read
				// set when it is checked.
				final int count = MailBiz.getInstance().countNeverRead(mails);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showMails(mails);
						if (SDKCallbacks.mInf != null) {
							SDKCallbacks.mInf.onMailCountChanged(count);
						}
					}
				});
			}
		}.start();
	}

	private void showMails(JSONArray mails) {
		for (int i = 0; i < mails.length(); i++) {
			JSONObject mail = mails.optJSONObject(i);
			TextView item = new TextView(getContext());
			item.setText(mail.optString("title") + "\n" + mail.optString("content"));
			item.setTextColor(Color.WHITE);
			item.setPadding(0, 16, 0, 16);
			mList.addView(item);
		}
	}
}
