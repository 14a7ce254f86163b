// Stand-in for the ads SDK's ad request, not the SDK: it carries no targeting.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
