// Stand-in for the ads SDK's entry point, not the SDK: it starts nothing, and is ready at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.y.b_2;
import com.google.android.gms.ads.y.c_2;

public class n {

	private static q configuration = new q(null);

	public static q a() {
		return configuration;
	}

	public static void b(Context context, c_2 listener) {
		listener.a(new b_2());
	}

	public static void c(q requestConfiguration) {
		configuration = requestConfiguration;
	}
}
