/*
 * Gives Global.curAccount, which fastLogin sets on success; null before that.
 */
package com.games.gp.sdks.account;

public class UserAPI {
	public static User getCurrent() {
		return Global.curAccount;
	}
}
