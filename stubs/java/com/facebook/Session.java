package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3 session (no Facebook here: no login screen, nothing reaches a
 * network). A session opens when asked, with a stand-in access token, and tells its callbacks of
 * each state change on the main thread. The active session is the only cache: it lives in memory.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** What an open asks for; the stand-in grants every permission and audience. */
	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(String... permissions) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** The active session when it is open, else null. */
	public static Session openActiveSessionFromCache(Context context) {
		// Unlike the SDK, which can open a new session from a token cached on disk, this opens
		// nothing.
		return activeSession != null && activeSession.isOpened() ? activeSession : null;
	}

	/** Opens the active session, or a new one that becomes active, reporting to callback. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = openActiveSessionFromCache(activity);
		if (session == null) {
			session = new Session(activity);
			setActiveSession(session);
		}
		session.open(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Puts the active token in outState, where the app keeps it across a restart of its activity. */
	public static void saveSession(Session session, Bundle outState) {
		if (session != null) {
			outState.putString(Session.class.getName(), session.accessToken);
		}
	}

	public final void openForPublish(OpenRequest openRequest) {
		open(openRequest);
	}

	private void open(OpenRequest openRequest) {
		if (openRequest.callback != null) {
			addCallback(openRequest.callback);
		}
		if (accessToken == null) {
			accessToken = "standin-fb-" + UUID.randomUUID();
		}
		setState(SessionState.OPENED);
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}

	/** The stand-in shows no login activity, so no activity result is its own. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public final String getAccessToken() {
		return accessToken;
	}
}
