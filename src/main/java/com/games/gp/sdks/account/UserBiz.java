/*
 * Logs in by device id and keeps the last successful login as JSON in the "gp_user" preferences.
 * fastLogin posts on the calling thread, so it has to run off the main thread. On code 0 it parses
 * the user, makes it Global.curAccount and saves the raw data, which getLastLoginRecord later
 * parses back into a User.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBiz extends BaseNet {
	private static final String LAST_LOGIN = "last_login";

	public UserBiz(Context context) {
		super(context);
	}

	/**
	 * Logs in by device id; the two arguments are not used by that login. Never throws: a failed
	 * login gives a Protocol whose code is not 0.
	 */
	public Protocol<User> fastLogin(String account, String password) {
		Protocol<User> result = new Protocol<>();
		String json = post("http://api.sdkhost.example:8100/apporder/fastLogin");
		try {
			JSONObject jo = new JSONObject(json);
			result.code = jo.getInt("code");
			if (result.code == 0) {
				JSONObject data = jo.getJSONObject("data");
				result.data = parse(data);
				Global.curAccount = result.data;
				getPrefs().edit().putString(LAST_LOGIN, data.toString()).apply();
			}
		} catch (JSONException e) {
			// An unparsable answer, such as the empty one from a failed post, leaves code at its
			// default of -1.
			Logger.e("fastLogin: " + json);
		}
		return result;
	}

	public User getLastLoginRecord() {
		String json = getPrefs().getString(LAST_LOGIN, null);
		try {
			return json == null ? null : parse(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences("gp_user", Context.MODE_PRIVATE);
	}

	private static User parse(JSONObject data) throws JSONException {
		User user = new User();
		user.uid = data.getLong("uid");
		user.nickname = data.getString("nickname");
		user.token.value = data.getString("token");
		return user;
	}
}
