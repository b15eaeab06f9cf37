package com.galtevel.sso.listener;

import com.galtevel.sso.network.AuthResult;
import com.galtevel.sso.network.RequestResult;

/**
 * Answers of the sign-in server to AuthClientUtils' requests: a parsed 200 reply (AuthResult) or a
 * failure (RequestResult: the 400 reply's result code and text, or -1 and the exception).
 */
public interface AuthSyncListener {
	/** /auth/logout answered 200. */
	void onSuccessLogout();

	/** /auth/logout answered 400. */
	void onFailedLogout(RequestResult requestResult);

	/** /auth/device answered 200. */
	void onSuccessAuthorizeUUID(AuthResult authResult);

	/** /auth/device answered 400. */
	void onFailedAuthorizeUUID(RequestResult requestResult);

	/** /auth/token answered 200. */
	void onSuccessAuthorizeAccessToken(AuthResult authResult);

	/** /auth/token answered 400. */
	void onFailedAuthorizeAccessToken(RequestResult requestResult);

	/** /auth/login/guest answered 200. */
	void onSuccessGuestLogin(AuthResult authResult);

	/** /auth/login/guest answered 400. */
	void onFailedGuestLogin(RequestResult requestResult);

	/** /auth/login (also by Facebook or Google+) answered 200. */
	void onSuccessLogin(AuthResult authResult);

	/** A login answered 400, or could not be sent. */
	void onFailedLogin(RequestResult requestResult);

	/** An auto login or a convert answered 200. */
	void onSuccessLoginByAuto(AuthResult authResult);

	/** A Facebook connect or reconnect answered 200. */
	void onChangedFacebookInfo(AuthResult authResult);

	void onSuccessConvertFacebook(AuthResult authResult);

	/** The server refused the Facebook token (15), or a Facebook request answered 400. */
	void onErrorFacebookAuth(RequestResult requestResult);

	/** The server refused the Google+ token (30), or a Google+ convert answered 400. */
	void onErrorGooglePlusAuth(RequestResult requestResult);

	/** /auth/device/account answered 200. */
	void onCheckPossibleJoin(boolean result);

	/** /auth/device/account answered 400. */
	void onFailedCheckPossibleJoin(RequestResult requestResult);

	/** A result (16-22, 31-34) that asks the user about the social account; msg is the reply. */
	void onShowDialogForFacebook(RequestResult requestResult);

	/** No 200 or 400 reply (result -1, msg the exception). */
	void onRequestFailed(RequestResult requestResult);
}
