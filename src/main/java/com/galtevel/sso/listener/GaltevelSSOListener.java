package com.galtevel.sso.listener;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * The game's side of GaltevelSSO: login results, reboot requests and the social results.
 */
public interface GaltevelSSOListener {
	void onError(int code, String message);

	/** A login: the session token, the ext token (JSON text) and the user type "1".."4". */
	void onLoginSuccess(String sessionToken, String extToken, String userType);

	void onLogoutSuccess();

	/** The account changed (join, convert): the game should start again with these tokens. */
	void onReboot(String sessionToken, String extToken);

	/** The user's tokens after a Facebook connect. */
	void onChangedUserInfo(String sessionToken, String extToken);

	void onSuccessFriendInvite(Bundle values, FacebookException error);

	void onSuccessFriendList(String friends);

	void onSuccessFriendListGoogle(PersonBuffer people);

	void onSuccessPost(Bundle values, FacebookException error);

	void onSuccessPostGoogle();

	/** The service is under inspection; the result is not read. */
	boolean onGaltevelInspection(String title, String content, String start, String end, int code);

	/** The certification check found no account to log in with. */
	void onWithoutLoginInfo(int code, String message);
}
