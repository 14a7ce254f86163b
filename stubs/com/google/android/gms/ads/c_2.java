// Stand-in for the ads SDK's ad listener, not the SDK.
package com.google.android.gms.ads;

public abstract class c_2 {

	/** Called when the ad is closed. */
	public void f() {
	}
}
