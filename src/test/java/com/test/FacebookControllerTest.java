/*
 * Robolectric tests that drive FacebookController through a recording subclass, on the game
 * activity that RooneyJActivityTest.start() creates. Each test calls request methods and idles the
 * main looper so queued callbacks run. It then compares the recorded callback lines, and it
 * completes dialogs by clicking their positive button. Login stores a token that both Utils and
 * getSavedAccessToken must return, and clearing that token makes later requests fail.
 * Request.FRIENDS and the active Session are static, so they are shared between tests.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.galtevel.core.common.Utils;
import com.galtevel.facebook.FacebookController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FacebookController as GaltevelSSO subclasses it, on the running game activity. */
@RunWith(RobolectricTestRunner.class)
public class FacebookControllerTest {
	/** Records each callback as one line; the last values and friends JSON are kept. */
	static class Host extends FacebookController {
		/**
		 * One entry per callback, in call order; invite and post entries include the error, which
		 * prints as null on success.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Values of the latest invite or post; each new one overwrites them.
		 */
		Bundle values;
		String friends;
		String token;
		final Activity activity;

		Host(Activity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		public void onSuccessFriendList(String result) {
			calls.add("friends");
			friends = result;
		}

		@Override
		public void onSuccessFriendInvite(Bundle values, FacebookException error) {
			calls.add("invite " + error);
			this.values = values;
		}

		@Override
		public void onSuccessPost(Bundle values, FacebookException error) {
			calls.add("post " + error);
			this.values = values;
		}

		@Override
		public void onFailSocial() {
			calls.add("failSocial");
		}

		@Override
		public void onSuccessFacebookLogin(int facebookType, String accessToken) {
			calls.add("login " + facebookType);
			token = accessToken;
		}

		@Override
		public void onFailFacebookLogin(int facebookType, String message) {
			calls.add("failLogin " + facebookType);
		}
	}

	/**
	 * Runs every task now queued on the main looper, so posted callbacks reach the Host before the
	 * next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in with type 9 and then drops the login line, so later assertions see only what
	 * follows.
	 */
	private static Host loggedIn() {
		Host host = new Host(RooneyJActivityTest.start());
		host.requestFacebookLogin(9);
		idle();
		host.calls.clear();
		return host;
	}

	/**
	 * Confirms the newest dialog with its positive button and lets the result callbacks run; it
	 * fails if no dialog is showing.
	 */
	private static void send() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(android.R.id.button1).performClick();
		idle();
	}

	@Test
	public void loginSavesAndReportsTheToken() {
		Host host = new Host(RooneyJActivityTest.start());
		host.requestFacebookLogin(9);
		idle();
		// The type passed to requestFacebookLogin comes back unchanged in the login line.
		assertEquals("[login 9]", host.calls.toString());
		assertTrue(host.token.length() > 0);
		assertEquals(host.token, Utils.getInstance().loadFacebookToken(host.activity));
		assertEquals(host.token, host.getSavedAccessToken());
	}

	@Test
	public void friendListReportsTheJson() throws Exception {
		// FRIENDS is static, so it is cleared first to keep entries from earlier tests out of the
		// reply.
		Request.FRIENDS.clear();
		Request.FRIENDS.add(new JSONObject("{\"id\":\"10\",\"name\":\"Kim\",\"installed\":true}"));
		Host host = loggedIn();
		host.requestFriendList();
		idle();
		assertEquals("[friends]", host.calls.toString());
		// The reply wraps the friends in a data array, and the single entry added above is at
		// index 0.
		JSONObject friend = new JSONObject(host.friends).getJSONArray("data").getJSONObject(0);
		assertEquals("Kim", friend.getString("name"));
		assertTrue(friend.getBoolean("installed"));
	}

	@Test
	public void inviteAndPostCompleteThroughTheirDialogs() {
		Host host = loggedIn();
		// The recipients are one comma-separated string, and they come back unchanged as the to
		// value.
		host.requestFriendInvite("10,11", "Join me", "Come and play");
		idle();
		send();
		assertEquals("[invite null]", host.calls.toString());
		assertEquals("10,11", host.values.getString("to"));
		assertEquals("Join me", host.values.getString("title"));
		assertEquals("Come and play", host.values.getString("message"));

		Bundle post = new Bundle();
		post.putString("name", "High score");
		host.requestPost(post);
		idle();
		send();
		assertEquals("[invite null, post null]", host.calls.toString());
		assertEquals("High score", host.values.getString("name"));
		// The test never sets post_id, so its presence shows that completing the dialog added it.
		assertTrue(host.values.containsKey("post_id"));
	}

	@Test
	public void clearTokenClearsAndLaterRequestsFail() {
		Host host = loggedIn();
		// a request in flight when the token goes is answered 400: a login failure of its type
		host.requestFriendList();
		host.clearToken();
		idle();
		// The failure reports type 99, not the 9 used to log in.
		assertEquals("[failLogin 99]", host.calls.toString());
		assertEquals("", Utils.getInstance().loadFacebookToken(host.activity));
		assertEquals("", host.getSavedAccessToken());

		host.requestFriendList();
		host.requestFriendInvite("", "t", "m");
		host.requestPost(new Bundle());
		idle();
		// With no token, each of the three requests ends in onFailSocial, and no friends JSON is
		// ever stored.
		assertEquals("[failLogin 99, failSocial, failSocial, failSocial]", host.calls.toString());
		assertNull(host.friends);

		// after a restart no session is active, and the saved token still goes
		Utils.getInstance().saveFacebookToken(host.activity, "standin-fb-saved");
		Session.setActiveSession(null);
		host.clearToken();
		assertEquals("", Utils.getInstance().loadFacebookToken(host.activity));
	}

	@Test
	public void aFriendListThatFailsWithoutA400IsAFailure() {
		// a network error: no graph object, an error without an HTTP status
		FacebookRequestError error = mock(FacebookRequestError.class);
		// A status other than 400 must still end in a login failure of type 99, as the assertion
		// below checks.
		when(error.getRequestStatusCode()).thenReturn(-1);
		Response offline = mock(Response.class);
		when(offline.getError()).thenReturn(error);
		// The override answers every graph request synchronously with the offline response, so the
		// requestFriendList result is recorded without idling.
		Host host = new Host(RooneyJActivityTest.start()) {
			@Override
			public void requestGraphPath(Session session, String path, Bundle parameters, Request.Callback callback) {
				callback.onCompleted(offline);
			}
		};
		host.requestFacebookLogin(9);
		idle();
		host.requestFriendList();
		assertEquals("[login 9, failLogin 99]", host.calls.toString());
		assertNull(host.friends);
	}
}
