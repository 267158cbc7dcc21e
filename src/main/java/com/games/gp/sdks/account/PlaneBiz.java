package com.games.gp.sdks.account;

import android.content.Context;

public class PlaneBiz extends BaseNet {
	public PlaneBiz(Context context) {
		super(context);
	}

	/**
	 * The login type of the saved server params (0 when none); the other saved params are applied
	 * with it.
	 */
	public int getLoginType() {
		return AllParamBiz.getInstance(mContext).applySavedParams();
	}

	public String getCDKey(String token, String cdkey) {
		return post("http://api.sdkhost.example:8100/apporder/getCDKey", "token", token, "cdkey", cdkey);
	}

	public String getPacksList() {
		return post("http://api.sdkhost.example:8100/apporder/getPacksList");
	}

	public String getLogInit() {
		String json = post("http://api.sdkhost.example:8100/apporder/getLogInit");
		if (getData(json) != null) {
			Constants.logInitJson = json;
		}
		return json;
	}
}
