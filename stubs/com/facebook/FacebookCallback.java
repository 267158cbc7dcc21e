// Stand-in for Facebook's share SDK: the listener of a share's result.
package com.facebook;

public interface FacebookCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
