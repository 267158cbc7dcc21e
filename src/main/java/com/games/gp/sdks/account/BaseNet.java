package com.games.gp.sdks.account;

import android.content.Context;
import android.provider.Settings;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaseNet {
	protected Context mContext;

	public BaseNet(Context context) {
		mContext = context;
	}

	/**
	 * What every request sends. Read from the manifest, not Global: the activity posts before Unity
	 * calls initAPI.
	 */
	public ArrayList<BasicNameValuePair> getBasicParams() {
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("appid", Utils.getAppId(mContext)));
		params.add(new BasicNameValuePair("channel", Utils.getChannelId(mContext)));
		params.add(new BasicNameValuePair("package", mContext.getPackageName()));
		params.add(new BasicNameValuePair("deviceid",
				Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
		return params;
	}

	/**
	 * Posts the basic params and the given name, value pairs; gives the answer, or "" when the
	 * request failed.
	 */
	protected String post(String url, String... namesAndValues) {
		ArrayList<BasicNameValuePair> params = getBasicParams();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		try {
			return HttpClientUtil.postString(url, params);
		} catch (Exception e) {
			Logger.e(url + " failed: " + e);
			return "";
		}
	}

	/**
	 * The data object of a good server answer, or null.
	 */
	protected static JSONObject getData(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			return jo.getInt("code") == 0 ? jo.getJSONObject("data") : null;
		} catch (Exception e) {
			return null;
		}
	}
}
