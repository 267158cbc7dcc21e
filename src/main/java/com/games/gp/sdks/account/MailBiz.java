/*
 * Fetches the user's mail list and tracks which mail ids were read. The read ids are kept as a
 * string set in the "gp_mail" preferences of Global.gameContext, which must be set first. getMails
 * posts with the current token on the calling thread. countNeverRead counts mails whose id is not
 * in that set, and setRead adds every listed id to it.
 */
package com.games.gp.sdks.account;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailBiz {
	private static final MailBiz instance = new MailBiz();
	private static final String READ_IDS = "read_ids";

	public static MailBiz getInstance() {
		return instance;
	}

	/**
	 * The user's mails at the server ({id, title, content} each); empty when none could be had.
	 */
	public JSONArray getMails() {
		String json = new BaseNet(Global.gameContext).post("http://api.sdkhost.example:8100/apporder/getMailList",
				"token", GPSDK.getToken());
		try {
			return new JSONObject(json).getJSONArray("data");
		} catch (JSONException e) {
			// An empty answer from a failed post also lands here, so callers get an empty array
			// rather than an exception.
			return new JSONArray();
		}
	}

	public int getNeverReadMailNum() {
		return countNeverRead(getMails());
	}

	public int countNeverRead(JSONArray mails) {
		Set<String> read = getPrefs().getStringSet(READ_IDS, new HashSet<String>());
		int count = 0;
		for (int i = 0; i < mails.length(); i++) {
			if (!read.contains(mails.optJSONObject(i).optString("id"))) {
				count++;
			}
		}
		return count;
	}

	public void setRead(JSONArray mails) {
		// The set is copied before editing because the instance returned by getStringSet must not
		// be modified.
		Set<String> read = new HashSet<>(getPrefs().getStringSet(READ_IDS, new HashSet<String>()));
		for (int i = 0; i < mails.length(); i++) {
			read.add(mails.optJSONObject(i).optString("id"));
		}
		getPrefs().edit().putStringSet(READ_IDS, read).apply();
	}

	private SharedPreferences getPrefs() {
		return Global.gameContext.getSharedPreferences("gp_mail", 0);
	}
}
