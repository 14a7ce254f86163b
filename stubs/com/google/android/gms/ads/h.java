// Stand-in for the ads SDK's banner view, not the SDK: it shows no ad, and keeps what it is
// given.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class h extends View {

	public f adSize;
	public String adUnitId;
	/** The request of the latest load, null until the first. */
	public e loaded;

	public h(Context context) {
		super(context);
	}

	public void setAdSize(f size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void b(e request) {
		loaded = request;
	}
}
