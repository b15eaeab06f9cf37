package com.galtevel.sso.listener;

import com.galtevel.sso.UserInfo;

/**
 * What GaltevelBridge reports of the sign-in server's answers, to GaltevelSSO and GaltevelActivity.
 */
public interface GaltevelBridgeListener {
	/** A failure with the server's result code (or -1) and its title and message. */
	void onError(int code, String title, String message);

	void onLoginSuccess(UserInfo userInfo);

	void onLoginSuccessByAuto(UserInfo userInfo);

	void onLogoutSuccess();

	void onChangedFacebookInfo(UserInfo userInfo);

	void onRebootByFacebook(UserInfo userInfo);

	void onFailFacebookAuth();

	void onFailGooglePlusAuth();

	/** The service is under inspection (result 8 or 9). */
	void onGaltevelInspection(String title, String content, String start, String end, int code);

	/** The account is blocked (result 13 or 14). */
	void onGaltevelUserBlock(String title, String message);

	/** The certification check found no account to log in with. */
	void onWithoutLoginInfo(int code, String message);
}
