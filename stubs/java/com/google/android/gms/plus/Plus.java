package com.google.android.gms.plus;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' Google+ entry point (no Google+ here, nothing reaches a network):
 * its API, scopes, people API and account API. The device has one Google account, ACCOUNT_NAME.
 */
public final class Plus {
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
	public static final People PeopleApi = new People();

	private Plus() {
	}

	public static final class AccountApi {
		public static final String ACCOUNT_NAME = "player@localhost";

		private AccountApi() {
		}

		/** With one account on the device, the next connect picks it again. */
		public static void clearDefaultAccount(GoogleApiClient client) {
		}

		public static String getAccountName(GoogleApiClient client) {
			if (!client.isConnected()) {
				throw new IllegalStateException("GoogleApiClient is not connected");
			}
			// A fixed name in this stub, unlike Play services, which returns the signed-in
			// account's name.
			return ACCOUNT_NAME;
		}

		/** Revokes the account's token and disconnects the client. */
		public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
			GoogleAuthUtil.revoke(ACCOUNT_NAME);
			client.disconnect();
			return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
		}
	}
}
