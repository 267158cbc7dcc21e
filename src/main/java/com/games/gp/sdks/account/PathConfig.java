package com.games.gp.sdks.account;

import android.content.Context;

import java.io.File;

public class PathConfig {
	public static void init(Context context) {
		getPicDir(context);
	}

	/**
	 * The picture cache; made when missing, so it works whether or not init ran first.
	 */
	public static File getPicDir(Context context) {
		File dir = new File(context.getCacheDir(), "gp_pic");
		dir.mkdirs();
		return dir;
	}
}
