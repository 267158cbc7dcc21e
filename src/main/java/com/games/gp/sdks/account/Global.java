/*
 * Static state read and written across the SDK, such as the game context that MailBiz, Tools and
 * AdSDKApi rely on.
 */
package com.games.gp.sdks.account;

import android.content.Context;

public class Global {
	public static Context gameContext = null;
	public static int appId = 0;
	public static int gameId = 0;
	// -1: not read yet
	public static int loginType = -1;
	public static User curAccount = null;
	public static boolean isShowFullPage = false;
}
