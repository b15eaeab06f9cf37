package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Play services' connection result (see GoogleApiClient): its codes, and no
 * resolution, since the stand-in has no sign-in screens.
 */
public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private ConnectionResult() {
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution");
	}
}
