/*
 * Exercises GooglePlusController through a recording subclass on the started game activity, and
 * ParseDeepLinkActivity through intents built by hand. Host turns each callback into a string in
 * calls and keeps the last token and person buffer, so a test reads the order and count of
 * callbacks from one list. Login tests connect, ask for a login, then poll with waitForLogin,
 * because the token is fetched on a worker thread; where the work stays on the main looper, one
 * idle is enough.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galtevel.googleplus.GooglePlusController;
import com.galtevel.googleplus.ParseDeepLinkActivity;
import com.galtevel.sso.common.AuthCommon;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** GooglePlusController as GaltevelSSO subclasses it, and the Google+ deep link, on the running game activity. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlusControllerTest {
	/**
	 * calls grows across a whole test and Host never clears it, so the counts passed to
	 * waitForLogin are cumulative.
	 */
	static class Host extends GooglePlusController {
		final List<String> calls = new ArrayList<String>();
		String token;
		PersonBuffer people;

		Host(Activity activity) {
			super(activity);
		}

		@Override
		public void onSuccessGoogleLogin(int googleType, String token) {
			calls.add("login " + googleType);
			this.token = token;
		}

		@Override
		public void onFailGoogleLogin(int status) {
			calls.add("failLogin " + status);
		}

		@Override
		public void onSuccessFriendList(PersonBuffer personBuffer) {
			calls.add("friends");
			people = personBuffer;
		}

		@Override
		public void onSuccessPost() {
			calls.add("post");
		}
	}

	private static void idle() {
		// Runs the tasks queued on the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the token task (a worker thread) has reported. */
	private static void waitForLogin(Host host, int logins) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds; the assert then fails on a missing report
		// and on an extra one alike.
		for (int i = 0; i < 500 && host.calls.size() < logins; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(logins, host.calls.size());
	}

	private static Host connected() {
		Host host = new Host(RooneyJActivityTest.start());
		host.connect();
		// One looper pass lets the connection's queued work run before a test asks to log in.
		idle();
		return host;
	}

	@Test
	public void loginAfterConnectReportsTheSavedToken() throws Exception {
		Host host = connected();
		host.requestGoogleLogin(1);
		waitForLogin(host, 1);
		assertEquals("[login 1]", host.calls.toString());
		assertTrue(host.token.length() > 0);
		// The reported token must equal the one AuthCommon has stored, so a login both reports and
		// saves it.
		assertEquals(host.token, AuthCommon.loadGoogleToken(RooneyJActivity.getAppContext()));
	}

	@Test
	public void clearTokenRevokesAndReconnects() throws Exception {
		Host host = connected();
		host.requestGoogleLogin(1);
		waitForLogin(host, 1);
		String first = host.token;

		host.clearToken();
		// The idle runs the queued revoke and reconnect before the second login, which must bring
		// a different token and store it over the first.
		idle();
		host.requestGoogleLogin(1);
		// calls already holds the first login, so two entries are awaited.
		waitForLogin(host, 2);
		assertNotEquals(first, host.token);
		assertEquals(host.token, AuthCommon.loadGoogleToken(RooneyJActivity.getAppContext()));
	}

	@Test
	public void loginFailuresAreReported() throws Exception {
		// a connection that fails with no resolution
		Host host = new Host(RooneyJActivityTest.start());
		// A failure with no resolution is reported at once with its own status code, with no
		// looper pass.
		host.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
		assertEquals("[failLogin " + ConnectionResult.NETWORK_ERROR + "]", host.calls.toString());

		// a token fetch without a network
		host.connect();
		idle();
		host.calls.clear();
		// offline is a static switch on GoogleAuthUtil; the finally puts it back so later tests
		// can fetch tokens. The failed fetch is reported as SIGN_IN_REQUIRED and leaves token
		// null.
		GoogleAuthUtil.offline = true;
		try {
			host.requestGoogleLogin(1);
			waitForLogin(host, 1);
		} finally {
			GoogleAuthUtil.offline = false;
		}
		assertEquals("[failLogin " + CommonStatusCodes.SIGN_IN_REQUIRED + "]", host.calls.toString());
		assertNull(host.token);
	}

	@Test
	public void friendListConnectsAndReportsThePeople() {
		// VISIBLE is static and shared between tests, so it is emptied before exactly two people
		// are added.
		People.VISIBLE.clear();
		People.VISIBLE.add("Kim");
		People.VISIBLE.add("Lee");
		Host host = new Host(RooneyJActivityTest.start());
		// No connect is called first; the request connects by itself, and one looper pass delivers
		// a buffer holding both people.
		host.requestFriendList();
		idle();
		assertEquals("[friends]", host.calls.toString());
		assertEquals(2, host.people.getCount());
	}

	@Test
	public void postReportsSuccessOnlyOnResultOk() {
		RooneyJActivity activity = RooneyJActivityTest.start();
		Host host = new Host(activity);
		host.requestPost(new Intent(Intent.ACTION_SEND));
		// requestPost starts the share intent for a result, and its request code is what
		// onActivityResult must get back.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, started.intent.getAction());

		// A cancel only shows the toast and reaches no callback; only RESULT_OK reaches
		// onSuccessPost.
		host.onActivityResult(started.requestCode, Activity.RESULT_CANCELED);
		assertEquals("[]", host.calls.toString());
		assertEquals("Failed to create interactive post.", ShadowToast.getTextOfLatestToast());
		host.onActivityResult(started.requestCode, Activity.RESULT_OK);
		assertEquals("[post]", host.calls.toString());
	}

	private static Intent deepLink(String id) {
		// Uri.encode escapes the slashes, question mark and equals sign, so the whole id travels
		// as one deep_link_id value.
		return new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK",
				Uri.parse("vnd.google.deeplink://link/?deep_link_id=" + Uri.encode(id)));
	}

	@Test
	public void deepLinkToAPostStartsTheExportedActivityItNames() {
		RooneyJActivity game = RooneyJActivityTest.start();
		Intent link = deepLink("/post/1?main=com.test.RooneyJActivity");
		// The manifest must route the deep link action to ParseDeepLinkActivity.
		assertEquals(ParseDeepLinkActivity.class.getName(),
				game.getPackageManager().resolveActivity(link, 0).activityInfo.name);

		ParseDeepLinkActivity parser = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup().get();
		Intent next = shadowOf(parser).getNextStartedActivity();
		assertEquals(RooneyJActivity.class.getName(), next.getComponent().getClassName());
		// Both flags together make Android reuse the running game activity instead of stacking a
		// new one on top.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(parser.isFinishing());

		// a class that exists but that the manifest does not declare is not started; a link without
		// "post", a post that names no class and an intent without a deep link neither
		for (Intent other : new Intent[] {deepLink("/post/1?main=android.app.Activity"), deepLink("/game?main=com.test.RooneyJActivity"),
				deepLink("/post/1"), new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK")}) {
			// Each rejected intent still finishes the parser, and none of them may finish the game
			// activity.
			parser = Robolectric.buildActivity(ParseDeepLinkActivity.class, other).setup().get();
			assertNull(shadowOf(parser).getNextStartedActivity());
			assertTrue(parser.isFinishing());
		}
		assertFalse(game.isFinishing());
	}
}
