// Stand-in for the ads SDK's listener for the end of its initialization, not the SDK.
package com.google.android.gms.ads.y;

public interface c_2 {

	void a(b_2 status);
}
