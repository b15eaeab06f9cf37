/*
 * Bridges single-sign-on callbacks into the activity's static state. A successful login stores the
 * session token and notifies the activity. A reboot request runs the certification check again,
 * and errors are logged. The friend and post callbacks only log a trace, and the rest do nothing.
 */
package com.test;

import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.galtevel.sso.listener.GaltevelSSOListener;
import com.facebook.FacebookException;
import com.google.android.gms.plus.model.people.PersonBuffer;

final class GaltevelSsoAdapter implements GaltevelSSOListener {
	final RooneyJActivity activity;

	GaltevelSsoAdapter(RooneyJActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code, String message) {
		CLog.d("Galtevel", "error : " + code + " : " + message);
	}

	@Override
	public void onLoginSuccess(String sessionToken, String extToken, String userType) {
		// The session id is set first, so it is already in place when handleLoginSuccess runs.
		RooneyJActivity.sessionId = sessionToken;
		RooneyJActivity.handleLoginSuccess();
	}

	@Override
	public void onLogoutSuccess() {
	}

	@Override
	public void onReboot(String sessionToken, String extToken) {
		// Both tokens passed to this callback are left unused.
		CLog.e("Galtevel", "onReboot");
		// On a reboot request, certification is checked again. The tokens are ignored.
		RooneyJActivity.ssoManager.checkCertification();
	}

	@Override
	public void onSuccessFriendInvite(Bundle values, FacebookException error) {
		CLog.i();
	}

	@Override
	public void onSuccessFriendList(String friends) {
		CLog.i();
	}

	@Override
	public void onSuccessFriendListGoogle(PersonBuffer people) {
		CLog.i();
	}

	@Override
	public void onSuccessPost(Bundle values, FacebookException error) {
		CLog.i();
	}

	@Override
	public void onSuccessPostGoogle() {
		CLog.i();
	}

	@Override
	public boolean onGaltevelInspection(String title, String message, String startDate,
			String endDate, int type) {
		// This always returns false, whatever the title, dates or type of the notice.
		return false;
	}

	@Override
	public void onWithoutLoginInfo(int code, String message) {
	}

	@Override
	public void onChangedUserInfo(String sessionToken, String extToken) {
	}
}
