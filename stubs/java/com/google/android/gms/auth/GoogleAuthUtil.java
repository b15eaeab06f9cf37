package com.google.android.gms.auth;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play services' GoogleAuthUtil (no Google accounts here, nothing reaches a network):
 * getToken hands an account one stand-in OAuth token and gives the same one again until it is
 * invalidated or the account's access is revoked (Plus.AccountApi).
 */
public final class GoogleAuthUtil {
	private static final Map<String, String> TOKENS = new HashMap<String, String>();

	/** While true the device has no network: getToken fails with an IOException. */
	public static volatile boolean offline;

	private GoogleAuthUtil() {
	}

	/** Blocks like the real call, so it refuses the main thread. */
	public static synchronized String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("getToken must not be called on the main thread");
		}
		if (accountName == null) {
			throw new GoogleAuthException("No account");
		}
		if (offline) {
			throw new IOException("No network");
		}
		// Keyed by account only, so every scope gets the same token, unlike the real call.
		String token = TOKENS.get(accountName);
		if (token == null) {
			token = "standin-gp-" + UUID.randomUUID();
			TOKENS.put(accountName, token);
		}
		return token;
	}

	public static synchronized void invalidateToken(Context context, String token) {
		TOKENS.values().remove(token);
	}

	/** Drops the account's token; Plus.AccountApi.revokeAccessAndDisconnect calls it. */
	public static synchronized void revoke(String accountName) {
		TOKENS.remove(accountName);
	}
}
