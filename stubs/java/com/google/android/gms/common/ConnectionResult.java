package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Play services' connection result (see GoogleApiClient): its codes, the code of a
 * failed connection, and no resolution, since the stand-in has no sign-in screens.
 */
public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int NETWORK_ERROR = 7;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution");
	}
}
