package com.games.gp.sdks.account;

public class Constants {
	// the cache of getLogInit
	public static String logInitJson = "";
}
