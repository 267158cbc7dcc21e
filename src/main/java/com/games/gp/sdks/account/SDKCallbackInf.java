/*
 * Callbacks the game implements and stores in SDKCallbacks.mInf; MailDialog calls
 * onMailCountChanged on the main thread.
 */
package com.games.gp.sdks.account;

public interface SDKCallbackInf extends SDKGetterInf {
	void onMailCountChanged(int count);

	void giveUserReward(String json);

	void reduceUserItems(String ids);

	void commonMethod(String method, String param);

	void onGotPackListData(String data);

	void onGotCDKey(String json);

	void jumpPage(String json);

	void UseUIMode(int playUIThemeId);
}
