// Stand-in for the ads SDK's request configuration, not the SDK.
package com.google.android.gms.ads;

public class RequestConfiguration {

	/** The highest content rating of the ads, such as "G". */
	public final String maxAdContentRating;

	RequestConfiguration(String maxAdContentRating) {
		this.maxAdContentRating = maxAdContentRating;
	}

	public Builder toBuilder() {
		Builder builder = new Builder();
		builder.setMaxAdContentRating(maxAdContentRating);
		return builder;
	}

	public static class Builder {

		private String rating;

		public Builder setMaxAdContentRating(String maxAdContentRating) {
			rating = maxAdContentRating;
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(rating);
		}
	}
}
