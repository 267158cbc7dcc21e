package com.games.gp.sdks.account;

/**
 * A server answer: when code is 0, data holds what it parsed to.
 */
public class Protocol<T> {
	public int code = -1;
	public T data;
}
