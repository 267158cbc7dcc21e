/*
 * A two-method callback: one method for a success and one for a failure.
 */
package com.games.gp.sdks;

public interface OnShareResult {
	void OnSuccess();

	void OnFailed();
}
