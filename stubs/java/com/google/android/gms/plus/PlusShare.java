package com.google.android.gms.plus;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Play services' PlusShare: reads the deep-link id that a Google+ post hands the app,
 * the "deep_link_id" parameter of the vnd.google.deeplink data of its intent.
 */
public final class PlusShare {
	private PlusShare() {
	}

	public static String getDeepLinkId(Intent intent) {
		Uri data = intent.getData();
		return data == null ? null : data.getQueryParameter("deep_link_id");
	}
}
