// Stand-in for Facebook's share SDK (its AAR can't go on a Maven class path): the error a share reports.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
