// Stand-in for the ads SDK's interstitial ad, not the SDK: loading succeeds at once, and showing
// closes the ad at once.
package com.google.android.gms.ads;

import android.content.Context;

public class k {

	public String adUnitId;
	public c_2 listener;
	private boolean loaded;

	public k(Context context) {
	}

	public void f(String id) {
		adUnitId = id;
	}

	public void d(c_2 adListener) {
		listener = adListener;
	}

	public void c(e request) {
		loaded = true;
	}

	public boolean b() {
		return loaded;
	}

	public void i() {
		loaded = false;
		if (listener != null) {
			listener.f();
		}
	}
}
