// Stand-in for the ads SDK's ad size, not the SDK.
package com.google.android.gms.ads;

public class f {

	/** The standard banner, 320 x 50 dp. */
	public static final f g = new f(320, 50);

	public final int width;
	public final int height;

	public f(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
