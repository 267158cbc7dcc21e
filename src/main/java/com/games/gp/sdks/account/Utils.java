/*
 * Reads the gp_app_id and gp_channel_id entries of the application's manifest meta-data as text.
 * It gives an empty string when the entry, the whole meta-data or the package itself is missing.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {
	public static String getAppId(Context context) {
		return getMetaData(context, "gp_app_id");
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, "gp_channel_id");
	}

	// The application meta-data of the manifest; a number there comes back as an Integer.
	private static String getMetaData(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = meta == null ? null : meta.get(key);
			// String.valueOf turns an Integer 7 into "7".
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
