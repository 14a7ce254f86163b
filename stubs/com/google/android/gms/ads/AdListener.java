// Stand-in for the ads SDK's ad listener, not the SDK.
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called when the ad is closed. */
	public void onAdClosed() {
	}
}
