// Stand-in for the ads SDK's listener for the end of its initialization, not the SDK.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

	void onInitializationComplete(InitializationStatus status);
}
