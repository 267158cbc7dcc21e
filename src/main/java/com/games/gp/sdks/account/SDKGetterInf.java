/*
 * Three getters the game supplies; SDKCallbackInf inherits them.
 */
package com.games.gp.sdks.account;

public interface SDKGetterInf {
	String getUserData();

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();
}
