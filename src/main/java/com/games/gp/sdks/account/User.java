/*
 * The account UserBiz parses: id, nickname and token text.
 */
package com.games.gp.sdks.account;

public class User {
	public long uid;
	public String nickname;
	public Token token = new Token();

	public static class Token {
		public String value;
	}
}
