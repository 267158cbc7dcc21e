package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AllParamBiz extends BaseNet {
	private static final String PARAMS = "all_params";

	private AllParamBiz(Context context) {
		super(context);
	}

	public static AllParamBiz getInstance(Context context) {
		return new AllParamBiz(context);
	}

	/**
	 * Fetches the server's params, saves them and applies them. When the fetch fails the saved ones
	 * stay in force.
	 */
	public void getAllParam(String token) {
		String json = post("http://api.sdkhost.example:8100/apporder/getAllParam", "token", token);
		JSONObject data = getData(json);
		if (data != null) {
			getPrefs().edit().putString(PARAMS, data.toString()).apply();
		} else {
			Logger.e("getAllParam: " + json);
		}
		applySavedParams();
	}

	/**
	 * Applies the saved params; gives the login type.
	 */
	public int applySavedParams() {
		JSONObject params;
		try {
			params = new JSONObject(getPrefs().getString(PARAMS, "{}"));
		} catch (JSONException e) {
			params = new JSONObject();
		}
		Global.isShowFullPage = params.optInt("isShowFullPage") == 1;
		Global.loginType = params.optInt("loginType", 0);
		return Global.loginType;
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences("gp_params", Context.MODE_PRIVATE);
	}
}
