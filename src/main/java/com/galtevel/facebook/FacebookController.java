/*
 * Drives Facebook login, the friend list, invites and feed posts through the Facebook Session API,
 * and reports each outcome to abstract methods that a subclass implements. Each request method
 * first sets mFacebookType, and the shared callbacks read it when a reply arrives, so a request
 * started before an earlier reply comes back changes how that reply is routed. Friend list, invite
 * and post need a session from the token cache. Invite and post then send a "me" graph request as
 * a check, and open a web dialog only if it succeeds; the dialog's listener reports the result.
 * Login opens or reopens the active session with statusCallback, which saves the token and reports
 * success.
 */
package com.galtevel.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

public abstract class FacebookController {
    private static final String TAG = "FacebooController";
	Activity mActivity;

	/**
	 * Values for mFacebookType; FacebookRequestCallback switches on them to pick which success
	 * method to call.
	 */
	static final int FACEBOOK_TYPE_FEED = 97;
	static final int FACEBOOK_TYPE_INVITE = 98;
	static final int FACEBOOK_TYPE_FRIEND_LIST = 99;
	
	/**
	 * After requestFacebookLogin this holds whatever int the caller passed, and it is handed back
	 * to onSuccessFacebookLogin or onFailFacebookLogin.
	 */
	int mFacebookType;

	/**
	 * A single shared callback, used only by the friend list request.
	 */
	private Request.Callback facebookCallback = new FacebookRequestCallback(this);

	public Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
            CLog.e(TAG, state.toString() + " : " + this.toString());
			if (exception != null) {
				// Shows the Text.str54 entry picked by Text.getLN, then reports the exception
				// message as a login failure.
				Toast.makeText(mActivity, Text.str54[Text.getLN(mActivity)], Toast.LENGTH_SHORT).show();
				onFailFacebookLogin(mFacebookType, exception.getMessage());
				return;
			} else {
                if (session.isOpened()) {
                    CLog.e(TAG, "2session is opened :" + state);
                    if (session.getAccessToken() != null) {
                        if (session.getAccessToken().equals("")) {
                            CLog.w(TAG, "saveExtToken :exist");
                        }
                    }
                    // Stores the token through Utils before reporting success with the same token.
                    Utils.getInstance().saveFacebookToken(mActivity, session.getAccessToken());
                    onSuccessFacebookLogin(mFacebookType, session.getAccessToken());
                } else {
                    // States that are not open and carry no exception are only logged, so the
                    // subclass is told nothing about them.
                    CLog.e(TAG, "2session is not opened :" + state);
                    CLog.w(TAG, "saveExtToken :" + (session.getAccessToken() != null));
                }
			}
		}
	}

	public FacebookController(Activity activity) {
		mActivity = activity;

	}

	private void checkValidSession(Session session, Request.Callback callback) {
		requestGraphPath(session, "me", null, callback);
	}

	/**
	 * Reuses the active session or creates one, then chooses by state. A session that is neither
	 * opened nor closed is opened for publish with the permission list. A closed one is replaced
	 * by a new session and opened the same way. An opened one goes through
	 * Session.openActiveSession. In every case cb receives the state changes.
	 */
	private void facebookSDKLogin(int facebookType, Session.StatusCallback cb) {
		mFacebookType = facebookType;
		Session session = Session.getActiveSession();
		
		if (session == null) {
            CLog.e(TAG, "session == null");
			session = new Session(mActivity);
		}
		
		Session.setActiveSession(session);
        CLog.e(TAG, "sessionstate : " + session.getState());
		
		if (!session.isOpened() && !session.isClosed()) {
            CLog.e(TAG, "CREATED_TOKEN_LOADED");

			Session.OpenRequest openRequest = new Session.OpenRequest(mActivity);
			openRequest.setCallback(cb);
			openRequest.setPermissions("basic_info", "email", "user_likes","friends_likes", "user_birthday", "user_about_me");
			openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
			
			session.openForPublish(openRequest);
		} else {
			if (session.isClosed()) {
                CLog.e(TAG, "isClosed");
				session = new Session(mActivity);
				Session.setActiveSession(session);
				
				Session.OpenRequest openRequest = new Session.OpenRequest(mActivity);
				openRequest.setCallback(cb);
				openRequest.setPermissions("basic_info", "email", "user_likes","friends_likes", "user_birthday", "user_about_me");
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				
				session.openForPublish(openRequest);				
			} else {
                CLog.e(TAG, "openActiveSession" + session.getState());
				Session.openActiveSession(mActivity, true, cb);
			}
		}
	}

	/**
	 * Returns the cached session's token, or an empty string when no cached session can be opened
	 * or its token is null.
	 */
	public String getSavedAccessToken() {
		String accessToken = "";
		
		Session session = Session.openActiveSessionFromCache(mActivity);
		if (session == null) {
			accessToken = "";
		} else {
			accessToken = session.getAccessToken();
			if (accessToken == null) {
				accessToken = "";
			}
		}
		
		return accessToken;
	}
	
	public void clearToken() {
		Session session = Session.getActiveSession();
		if(session != null) {
			session.closeAndClearTokenInformation();
		}
		// clear your preferences if saved, also when no session is active (after a restart)
		Utils.getInstance().removeFacebookToken(mActivity);
	}

	public void requestFacebookLogin(int facebookType) {
		facebookSDKLogin(facebookType, statusCallback);
	}

	/**
	 * Calls onFailSocial when no session can be opened from the cache; otherwise the friend list
	 * reply goes to FacebookRequestCallback.
	 */
	public void requestFriendList() {
		mFacebookType = FACEBOOK_TYPE_FRIEND_LIST;
		
		Session session = Session.openActiveSessionFromCache(mActivity);
		if (session == null) {
			onFailSocial();
		} else {
			requestFriendList(session);
		}
	}

	public abstract void onSuccessFriendList(String result);
	
	private void requestFriendList(Session session) {
		// The fields needed for Facebook.
		Bundle params = new Bundle();
		params.putString("fields", "installed,id,name,picture");
		
		// The reply reaches onSuccessFriendList as the response's JSON text, through
		// facebookCallback.
		requestGraphPath(session, "me/friends", params, facebookCallback);
	}


	
	private void showDialogWithoutNotificationBar(String action, Bundle params) {
		Session session = Session.openActiveSessionFromCache(mActivity);
		if(session == null) {
			onFailSocial();
			return;
		}

		// The "me" request is a validity check; DialogRequestCallback opens the dialog only if it
		// succeeds.
		checkValidSession(session, new DialogRequestCallback(this, session, action, params));
	}

	/**
	 * This function will send request to facebook graph server.
	 * 
	 * @param session
	 * @param path : user graph user node (Ex: "me")
	 * @param parameters
	 * @param callback
	 */
	public void requestGraphPath(Session session, String path, Bundle parameters, Request.Callback callback) {
		new Request(session, path, parameters, null, callback).executeAsync();
	}

	public abstract void onSuccessFriendInvite(Bundle values, FacebookException error);

	public void requestFriendInvite(String friendFbIdSet, String title, String text) {
		mFacebookType = FACEBOOK_TYPE_INVITE;
		
		Bundle params = new Bundle();
		params.putString("message", text);
		params.putString("title", title);
		
		// When no ids are given, the dialog gets only the message and the title.
		if(friendFbIdSet != null && !"".equals(friendFbIdSet)) {
			params.putString("to", friendFbIdSet);
		}
		showDialogWithoutNotificationBar("apprequests", params);
	}

	public void requestPost(Bundle params) {
		mFacebookType = FACEBOOK_TYPE_FEED;
		
		Session session = Session.openActiveSessionFromCache(mActivity);
		if(session == null) {
			onFailSocial();
			return;
		}

		// Once the "me" check succeeds, PostRequestCallback calls showFeedDialog with the same
		// session and params.
		checkValidSession(session, new PostRequestCallback(this, session, params));
	}

	public abstract void onSuccessPost(Bundle values, FacebookException error);


	/**
	 * The dialog's completion, with its values or error, reaches onSuccessPost through
	 * PostDialogListener.
	 */
	final void showFeedDialog(Session session, Bundle params) {
        new WebDialog.FeedDialogBuilder(mActivity, session, params)
                .setOnCompleteListener(new PostDialogListener(this))
                .build().show();
	}



	/**
	 * Called when no cached session exists or the "me" check fails.
	 */
	public abstract void onFailSocial();
	public abstract void onSuccessFacebookLogin(int facebookType, String accessToken);
	public abstract void onFailFacebookLogin(int facebookType, String message);
}
