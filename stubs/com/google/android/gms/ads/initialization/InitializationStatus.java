// Stand-in for the ads SDK's initialization status, not the SDK.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
