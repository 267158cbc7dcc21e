/*
 * Asks in one batch, under request code 100, for each permission the app's manifest lists that the
 * activity does not yet hold. When nothing is missing, requestMultiPermissions calls the grant at
 * once, and a failed package lookup also takes this path. Otherwise the activity's
 * permission-result callback must pass its arguments to requestPermissionsResult. That method
 * calls the grant with the given code only when every entry was granted, and otherwise only logs
 * the denied names.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionUtils {
	public static final int CODE_MULTI_PERMISSION = 100;

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * Asks at once for the manifest's permissions that are not granted yet.
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		ArrayList<String> missing = new ArrayList<>();
		try {
			String[] requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			// requestedPermissions is null when the manifest asks for none, so the loop then runs
			// over an empty array.
			for (String permission : requested == null ? new String[0] : requested) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("requestMultiPermissions: " + e);
		}
		if (missing.isEmpty()) {
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
		} else {
			activity.requestPermissions(missing.toArray(new String[0]), CODE_MULTI_PERMISSION);
		}
	}

	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionGrant grant) {
		ArrayList<String> denied = new ArrayList<>();
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			grant.onPermissionGranted(requestCode);
		} else {
			Logger.e("permissions not granted: " + denied);
		}
	}
}
