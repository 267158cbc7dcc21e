/*
 * Loads a drawable from the app's assets, given a path written with an "assets/" prefix; the
 * stream is closed after decoding.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.games.gp.sdks.Logger;

import java.io.InputStream;

public class SDKDrawableUtil {
	private final Context mContext;

	private SDKDrawableUtil(Context context) {
		mContext = context;
	}

	public static SDKDrawableUtil getInstance(Context context) {
		return new SDKDrawableUtil(context);
	}

	/**
	 * A drawable from a file packaged as "assets/...", or null.
	 */
	public Drawable getDrawable(String path) {
		try {
			// The first seven characters are cut without a check, so "assets/ad/shell_close.png"
			// opens "ad/shell_close.png". A shorter path throws and yields null.
			InputStream in = mContext.getAssets().open(path.substring("assets/".length()));
			try {
				return Drawable.createFromStream(in, path);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.e("getDrawable " + path + ": " + e);
			return null;
		}
	}
}
