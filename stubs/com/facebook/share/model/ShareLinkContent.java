// Stand-in for Facebook's share SDK: a link to share, with a quote.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	public final Uri contentUrl;
	public final String quote;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		quote = builder.quote;
	}

	public static class Builder {
		private Uri contentUrl;
		private String quote;

		public Builder setContentUrl(Uri url) {
			contentUrl = url;
			return this;
		}

		public Builder setQuote(String text) {
			quote = text;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
