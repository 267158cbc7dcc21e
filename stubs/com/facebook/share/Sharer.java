// Stand-in for Facebook's share SDK: the result of a share.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
