package com.games.gp.sdks.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowInfoDialog extends AlertDialog {
	public ShowInfoDialog(Context context, String info) {
		super(context);
		setMessage(info);
		// A button with no listener closes the dialog.
		setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
	}
}
