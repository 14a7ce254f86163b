// Stand-in for the ads SDK's request configuration, not the SDK.
package com.google.android.gms.ads;

public class q {

	/** The highest content rating of the ads, such as "G". */
	public final String maxAdContentRating;

	q(String maxAdContentRating) {
		this.maxAdContentRating = maxAdContentRating;
	}

	public a_2 e() {
		a_2 builder = new a_2();
		builder.b(maxAdContentRating);
		return builder;
	}

	public static class a_2 {

		private String rating;

		public a_2 b(String maxAdContentRating) {
			rating = maxAdContentRating;
			return this;
		}

		public q a() {
			return new q(rating);
		}
	}
}
