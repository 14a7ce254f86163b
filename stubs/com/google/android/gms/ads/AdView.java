// Stand-in for the ads SDK's banner view, not the SDK: it shows no ad, and keeps what it is
// given.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdSize adSize;
	public String adUnitId;
	/** The request of the latest load, null until the first. */
	public AdRequest loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	/** Takes the size of its ad, and none before it has one. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(adSize == null ? 0 : Math.round(adSize.width * density),
				adSize == null ? 0 : Math.round(adSize.height * density));
	}

	public void loadAd(AdRequest request) {
		loaded = request;
	}
}
