// Stand-in for the ads SDK's ad request, not the SDK: it carries no targeting.
package com.google.android.gms.ads;

public class e {

	public static class a_2 {

		public e d() {
			return new e();
		}
	}
}
